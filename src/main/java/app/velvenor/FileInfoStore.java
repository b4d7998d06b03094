/*
 * Singleton holding the index of the selected file and the last TextFileInfoEvent that was set. It
 * also holds a FileUploadConfig that the constructor sets to its default. The index starts at 0
 * and the event is null until setFileInfoEvent is called.
 */
package app.velvenor;

import com.zenvivo.velvenor.entity.FileUploadConfig;
import com.zenvivo.velvenor.eventbus.TextFileInfoEvent;

public class FileInfoStore {

    private int selectedFileIndex;//选中的文件列表的索引
    private TextFileInfoEvent fileInfoEvent;

    private FileUploadConfig fileUploadConfig;

    /**
     * getInstance uses volatile with double-checked locking. Because the constructor is public,
     * other instances can still be created outside getInstance.
     */
    private static volatile FileInfoStore instance;

    public FileInfoStore() {
        fileUploadConfig = FileUploadConfig.createDefault();
    }

    public static FileInfoStore getInstance() {
        if (instance == null) {
            synchronized (FileInfoStore.class) {
                if (instance == null) {
                    instance = new FileInfoStore();
                }
            }
        }
        return instance;
    }

    public int getSelectedFileIndex() {
        return selectedFileIndex;
    }

    public TextFileInfoEvent getFileInfoEvent() {
        return fileInfoEvent;
    }

    public void setFileInfoEvent(TextFileInfoEvent fileInfoEvent) {
        this.fileInfoEvent = fileInfoEvent;
    }

    public void setSelectedFileIndex(int selectedFileIndex) {
        this.selectedFileIndex = selectedFileIndex;
    }
}
