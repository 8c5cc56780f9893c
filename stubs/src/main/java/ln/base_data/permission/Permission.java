// Stand-in for the framework's permission: a named right a user may hold.
package ln.base_data.permission;

public record Permission(String name) {
}
