/*
 * Hosts FileImportFragment in R.id.content_input_container under its TAG. The fragment is added
 * only on a fresh start. After recreation savedInstanceState is non-null and the FragmentManager
 * restores the existing fragment, so adding it again would stack a duplicate.
 */
package com.zenvivo.velvenor.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zenvivo.velvenor.R;

import app.bookshelf.FileImportFragment;

/**
 * 添加书籍（书架的添加按钮打开）：文件导入和文字输入两个标签，见 FileImportFragment
 */
public class ContentInputActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_input);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_input_container, new FileImportFragment(), FileImportFragment.TAG)
                    .commit();
        }
    }
}
