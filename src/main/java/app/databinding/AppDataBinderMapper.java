package app.databinding;

import a.i.d_2;
import a.i.f_2;

import a.i.a.a.a_2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class AppDataBinderMapper extends d_2 {


    public static final SparseIntArray tagCounts = new SparseIntArray(0);

    @Override
    public List<d_2> mo() {
        List<d_2> mappers = new ArrayList<>(1);
        mappers.add(new a_2());
        return mappers;
    }

    @Override
    public ViewDataBinding a(f_2 component, View view, int layoutId) {
        if (tagCounts.get(layoutId) > 0) {
            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding a(f_2 component, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }

        if (tagCounts.get(layoutId) > 0) {
            if (views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
}
