// Stand-in for xUtils 2's DbException: a DbUtils operation failed.
package com.lidroid.xutils.exception;

/**
 * Only the cause constructor is here; xUtils's DbException also has message constructors.
 */
public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
