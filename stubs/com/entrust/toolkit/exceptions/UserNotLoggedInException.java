/*
 * Stand-in for the commercial certificate toolkit (com.entrust.toolkit) that no registry serves:
 * the error of a user that is not signed in.
 */
package com.entrust.toolkit.exceptions;

public class UserNotLoggedInException extends Exception {

	private static final long serialVersionUID = 1L;
}
