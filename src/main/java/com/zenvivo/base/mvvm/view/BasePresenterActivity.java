/*
 * Activity base that creates its presenter when the parent runs initPresenter, after the parent's
 * own step, and exposes it as the public field p.
 */
package com.zenvivo.base.mvvm.view;

import app.thread.fragment.BaseView;

/**
  * description ： 简单MVP的 Activity
 */
public abstract class BasePresenterActivity<T extends BaseView> extends BaseActivity {

	/**
	 * Null until initPresenter has run.
	 */
	public T p;

	@Override public void initPresenter() {
		super.initPresenter();
		p = createPresenter();
	}

	public abstract T createPresenter();
}
