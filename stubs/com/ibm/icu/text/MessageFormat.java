// Stand-in for the outside ICU MessageFormat: the JDK's MessageFormat under
// the name the program imports. Only the static format(String, Object...)
// is called, and it is inherited.
package com.ibm.icu.text;

public class MessageFormat extends java.text.MessageFormat {

	public MessageFormat(String pattern) {
		super(pattern);
	}
}
