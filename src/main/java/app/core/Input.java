/*
 * Input contract: enums for peripherals, orientation and text input kinds, a listener for entered
 * or canceled text, keyboard visibility and processor registration.
 */
package app.core;

public interface Input {

	public enum Peripheral {
		HardwareKeyboard, OnscreenKeyboard, MultitouchScreen, Accelerometer, Compass, Vibrator, Gyroscope, RotationVector,
		Pressure
	}

	public enum Orientation {
		Landscape, Portrait
	}

	public enum TextInputType {
		Default, NumberPad, PhonePad, Email, Password, URI
	}

	public interface TextInputListener {
		void input(String text);

		void canceled();
	}

	public void setOnscreenKeyboardVisible(boolean visible);

	void setInputProcessor(InputProcessor processor);
}
