/*
 * Stand-in for the data binding runtime (not served): the merged mapper that the build generates
 * for the application, starting from the app's own mapper.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.jj.question.DataBinderMapperImpl());
    }
}
