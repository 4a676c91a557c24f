// Stand-in for a Material builder type (Material is not served here): compile-level, only an AlertDialogFactory
// constructor that nothing calls takes one.
package w2;

public class a_2 {
}
