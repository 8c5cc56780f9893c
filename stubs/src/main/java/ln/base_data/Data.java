// Stand-in for the framework's data value: any value that has a plain string form.
package ln.base_data;

public interface Data<T> {

    String stringValue();
}
