/*
 * MainThreadBase event holding a target fragment; the field starts null and is set after
 * construction.
 */
package app.state;

import app.thread.MainThreadBase;
import app.thread.fragment.BaseFragment;

/**
 * 保存目标页面
 */
public class PageTargetHolder extends MainThreadBase {
    public BaseFragment pageTarget;
}
