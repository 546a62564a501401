/*
 * Callback contract for AirPlay client commands, with one success method and one error method per
 * operation; error variants add a String message, and the video URL or image File given to a
 * command is passed back to its callbacks.
 */
package com.symetix.xue.airplay;

import java.io.File;
import java.net.URL;

public interface AirPlayClientCallback {

	public void onPlayVideoSuccess(URL url);

	public void onPlayVideoError(URL url, String error);

	public void onStopVideoSuccess();

	public void onStopVideoError(String error);

	public void onPauseVideoSuccess();

	public void onPauseVideoError(String error);

	public void onGoOnPlayVideoSuccess();

	public void onGoOnPlayVideoError(String error);

	public void onSeekVideoSuccess();

	public void onSeekVideoError(String error);

	public void onPutImageSuccess(File image);

	public void onPutImageError(File image, String error);
}
