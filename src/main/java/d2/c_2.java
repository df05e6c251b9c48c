/*
 * Abstract type binding m1.d_2's type parameter to b_2; d_2 takes it as its callback.
 */
package d2;

public abstract class c_2 extends m1.d_2<b_2>
{
}
