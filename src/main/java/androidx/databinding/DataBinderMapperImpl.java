package androidx.databinding;

/**
 * The app's side of data binding, which the data-binding compiler generates: it registers the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new app.main.DataBinderMapperImpl());
    }
}
