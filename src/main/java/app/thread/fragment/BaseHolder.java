package app.thread.fragment;

/**
 * FileName: BaseHolder
 */
public interface BaseHolder<T extends BaseView> {

}
