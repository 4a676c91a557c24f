// Stand-in for a library parameter type (not served here): compile-level, only an AlertDialogFactory constructor
// that nothing calls takes an array of it.
package g1;

public class g_2 {
}
