// Stand-in for the tutorial overlay's pointer (the caller passes none, so it has no members).
package d.a;

public class c_2 {
}
