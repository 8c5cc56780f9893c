// Stand-in for the framework's data type: converts any data value into this type.
package ln.base_data;

@FunctionalInterface
public interface DataType<T extends Data<T>> {

    T convert(Data<?> data);
}
