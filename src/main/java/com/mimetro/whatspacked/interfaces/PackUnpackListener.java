/*
 * Callbacks from a Packer or an Unpacker. progressUpdate gets whole percents from 0 to 100, and
 * only when the value changes.
 */
package com.mimetro.whatspacked.interfaces;

/**
 * Told by a Packer or an Unpacker how far it got and whether it succeeded. The calls come from
 * the worker thread.
 */
public interface PackUnpackListener {
	public void onPackingComplete(boolean success);

	public void onUnpackingComplete(boolean success);

	public void progressUpdate(int percent);
}
