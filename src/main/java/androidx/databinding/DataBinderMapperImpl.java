package androidx.databinding;

/**
 * The module-level mapper that DataBindingUtil creates. The data-binding compiler writes this class
 * in a Gradle build; here it is written by hand and hands every layout to the app's own mapper,
 * which in turn brings in the adapters library's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.pelnemex.mirror.tv.DataBinderMapperImpl());
    }
}
