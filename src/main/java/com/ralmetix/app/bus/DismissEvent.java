/*
 * An event with no data; only its type carries meaning.
 */
package com.ralmetix.app.bus;

public class DismissEvent {
}
