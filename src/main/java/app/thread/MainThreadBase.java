package app.thread;

/**
 * FileName: MainThreadBase
 */

 public abstract class MainThreadBase {

}
