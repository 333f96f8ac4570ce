package androidx.databinding;

/**
 * The merged mapper DataBindingUtil creates by name. It holds the app's mapper, which brings in
 * the mappers it depends on through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.priberia.briratro.DataBinderMapperImpl());
  }
}
