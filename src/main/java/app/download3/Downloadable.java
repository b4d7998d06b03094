package app.download3;

/**
 * 下载器标记接口
 */
public interface Downloadable {
}
