/*
 * Process-wide holder for three remote configurations: QQ, book and file upload. loadConfigs first
 * fills each field with its createDefault value, then starts three independent Retrofit requests
 * on the io scheduler. Their callbacks run on the main thread and overwrite the fields through the
 * package-private setters. Until a callback arrives, readers see the defaults. The two hint
 * methods build display text from the book config.
 */
package app.velvenor;

import app.api.BookConfigApi;
import app.api.FileUploadConfigApi;
import app.api.QQConfigApi;
import app.network.RetrofitClient;
import com.zenvivo.velvenor.entity.BookConfig;
import com.zenvivo.velvenor.entity.FileUploadConfig;
import com.zenvivo.velvenor.entity.QQConfig;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ConfigManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ConfigManager instance;

    private QQConfig qqConfig;
    private BookConfig bookConfig;
    private FileUploadConfig fileUploadConfig;

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }


    /**
     * Integer division truncates instead of rounding. Examples: 1536 → "1K", and 5,000,000 → "4M"
     * because 5,000,000 / 1,048,576 = 4.77. Sizes of 1,073,741,824 and above use G.
     */
    public static String formatFileSize(long fileSize) {
        // 1024 × 1024 × 1024 = 1,073,741,824 still fits in an int, so the int multiplication does
        // not overflow before it widens to long.
        final long gigaByte = 1024 * 1024 * 1024;
        final long megaByte = 1024 * 1024;
        final long kiloByte = 1024;
        if (fileSize < kiloByte) return fileSize + "B";
        else if (fileSize < megaByte) return (fileSize / kiloByte) + "K";
        else if (fileSize < gigaByte) return (fileSize / megaByte) + "M";
        else return (fileSize / gigaByte) + "G";
    }

    public BookConfig getBookConfig() {
        return bookConfig;
    }

    /**
     * Puts "、" between formats, so [txt, epub, pdf] gives "1、导入支持文件格式：txt、epub、pdf；". bookConfig
     * must already be set, by loadConfigs or a callback; leftSize is only the builder's starting
     * capacity.
     */
    public String getFileFormatHint() {
        final int leftSize = 32;
        StringBuilder builder = new StringBuilder(leftSize);
        builder.append("1、导入支持文件格式：");
        int size = bookConfig.getFileFormatList().size();
        for (int i = 0; i < size; i++) {
            builder.append(bookConfig.getFileFormatList().get(i));
            if (i < size - 1) {
                builder.append("、");
            }
        }
        builder.append("；");
        return builder.toString();
    }

    public QQConfig getQqConfig() {
        return qqConfig;
    }

    /**
     * Example: a max file size of 10,485,760 gives "2、文件不能超过10M；".
     */
    public String getFileSizeHint() {
        final int leftSize = 16;
        StringBuilder builder = new StringBuilder(leftSize);
        builder.append("2、文件不能超过");
        builder.append(ConfigManager.formatFileSize(bookConfig.getMaxFileSize()));
        builder.append("；");
        return builder.toString();
    }

    /**
     * 加载配置
     */
    public void loadConfigs() {
        // Defaults are assigned before the requests start, so the fields hold usable values while
        // the requests are pending.
        qqConfig = QQConfig.createDefault();
        fileUploadConfig = FileUploadConfig.createDefault();
        bookConfig = BookConfig.createDefault();

        fetchQqConfig();//QQ参数
        fetchFileUploadConfig();//文件上传配置
        fetchBookConfig();//书籍配置
    }


    /**
     * 获取书籍配置
     */
    public void fetchBookConfig() {
        // BookConfigCallback writes the result back through setBookConfig on the main thread; the
        // other two fetch methods follow the same pattern with their own callbacks.
        RetrofitClient.getInstance()
                .create(BookConfigApi.class)
                .getBookConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//主线程回调结果
                .subscribe(new BookConfigCallback(this));
    }


    /**
     * 获取文件上传参数
     */
    public void fetchFileUploadConfig() {
        RetrofitClient.getInstance()
                .create(FileUploadConfigApi.class)
                .getListenConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//主线程回调结果
                .subscribe(new FileUploadConfigCallback(this));
    }

    public void fetchQqConfig() {
        RetrofitClient.getInstance()
                .create(QQConfigApi.class)
                .getQqConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//主线程回调结果
                .subscribe(new QQConfigCallback(this));
    }

    public FileUploadConfig getFileUploadConfig() {
        return fileUploadConfig;
    }

    /**
     * These setters are called by the callback classes in this package, and each one returns its
     * argument.
     */
    FileUploadConfig setFileUploadConfig(FileUploadConfig config) {
        this.fileUploadConfig = config;
        return config;
    }

    QQConfig setQqConfig(QQConfig config) {
        this.qqConfig = config;
        return config;
    }

    BookConfig setBookConfig(BookConfig config) {
        this.bookConfig = config;
        return config;
    }

}
