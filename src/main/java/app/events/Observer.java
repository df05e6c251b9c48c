/*
 * Declares an observer type and a callback that receives one observer.
 */
package app.events;

import utils.Drawable2;

public interface Observer extends Drawable2
{
	public static interface Callback
	{
		public void accept(Observer obs);
	}
}
