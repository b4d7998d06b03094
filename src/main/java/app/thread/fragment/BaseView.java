package app.thread.fragment;

/**
 * FileName: BaseView
 */
public interface BaseView {

}
