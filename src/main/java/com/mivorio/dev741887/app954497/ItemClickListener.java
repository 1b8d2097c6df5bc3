/*
 * A single abstract method, so an implementation can be a lambda.
 */
package com.mivorio.dev741887.app954497;

/**
 * Receives the position of the tapped grid cell.
 */
public interface ItemClickListener
{
	void openPhoto(int index);
}
