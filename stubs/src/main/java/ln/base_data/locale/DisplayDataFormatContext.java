// Stand-in for the framework's display format context: the format context used to show data on screen.
package ln.base_data.locale;

public record DisplayDataFormatContext(DataFormatContext dataFormatContext) {
}
