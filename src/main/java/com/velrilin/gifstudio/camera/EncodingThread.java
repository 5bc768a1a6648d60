/*
 * Worker thread that receives preview frames from CameraPreview, limits them to the configured
 * frame rate and saves each captured frame. It either appends frames to one raw temp file with a
 * small header, or writes each frame as its own JPEG file. run holds this thread's monitor and
 * waits, and offerFrame fills the frame fields and notifies only while the thread is waiting.
 * After each capture it broadcasts the frame number, and when the loop ends it broadcasts
 * RECORD_DONE unless recording was cancelled. openOutput must run before start.
 */
package com.velrilin.gifstudio.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.support.v4.content.LocalBroadcastManager;

import com.velrilin.gifstudio.data.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class EncodingThread extends Thread {
	final CameraPreview owner;

	private byte[] convertBuffer;

	public EncodingThread(CameraPreview owner) {
		super();
		this.owner = owner;
		setDaemon(true);
	}

	/**
	 * Little-endian low 16 bits; for example, 640 becomes the bytes 0x80, 0x02.
	 */
	private byte[] shortToBytes(int x) {
		byte[] buffer = new byte[2];
		buffer[0] = (byte) (x & 0xFF);
		buffer[1] = (byte) ((x >> 8) & 0xFF);
		return buffer;
	}

	/**
	 * Turns an NV21 frame by 90 degrees into a reused buffer, so the returned array is overwritten
	 * by the next call. Null input returns null.
	 */
	private byte[] rotateFrame(byte[] data, int frameWidth, int frameHeight) {
		if (null == data) {
			return null;
		}

		final int ySize = frameWidth * frameHeight;
		// Total NV21 size, luma plus half as much chroma; a 640x480 frame needs 460800 bytes.
		final int uvSize = frameWidth * frameHeight * 3 / 2;

		if (null == convertBuffer || convertBuffer.length != uvSize) {
			convertBuffer = new byte[uvSize];
		}

		int rotatedIndex = 0;
		// The luma is read column by column from the bottom row up. A 2x2 block with rows ab and
		// cd therefore becomes rows ca and db.
		for (int col = 0; col < frameWidth; col++)
		{
			for (int row = frameHeight - 1; row >= 0; row--)
			{
				convertBuffer[rotatedIndex] = data[row * frameWidth + col];
				rotatedIndex++;
			}
		}

		// The interleaved chroma pairs are filled from the end of the buffer backward.
		rotatedIndex = uvSize - 1;
		for (int col = frameWidth - 1; col > 0; col -= 2)
		{
			for (int row = 0; row < frameHeight / 2; row++)
			{
				convertBuffer[rotatedIndex] = data[ySize + (row * frameWidth + col)];
				rotatedIndex--;
				convertBuffer[rotatedIndex] = data[ySize + (row * frameWidth + (col - 1))];
				rotatedIndex--;
			}
		}
		return convertBuffer;
	}

	/**
	 * Little-endian, lowest byte first; for example, 0x01020304 becomes 04 03 02 01.
	 */
	private byte[] intToBytes(int x) {
		byte[] buffer = new byte[4];
		buffer[0] = (byte) (x & 0xFF);
		buffer[1] = (byte) ((x >> 8) & 0xFF);
		buffer[2] = (byte) ((x >> 16) & 0xFF);
		buffer[3] = (byte) ((x >> 24) & 0xFF);
		return buffer;
	}

	/**
	 * Captures only when strictly more than one interval has passed. With a 100 ms interval and
	 * the last capture at 1000, a frame at 1100 is skipped and a frame at 1101 is taken, which
	 * moves the last capture time to 1101.
	 */
	private boolean shouldCaptureFrame() {
		Boolean addFrame = false;
		long currTime = System.currentTimeMillis();
		if (currTime - owner.lastFrameTime > owner.frameIntervalMs) {
			owner.lastFrameTime = currTime;
			addFrame = true;
		}
		return addFrame;
	}

	/**
	 * Set by offerFrame and cleared by run; it tells run that the frame fields are filled.
	 */
	private boolean frameReady = false;

	private String outputPath;
	private byte[] frameData;
	private int format;
	/**
	 * Stream for the raw temp file; in the JPEG path, writeFrame uses local streams of the same
	 * name instead.
	 */
	FileOutputStream fos = null;
	private int width;
	private int height;

	/**
	 * Does nothing unless postProcessing is set. If the file cannot be opened, fos stays null and
	 * raw frames are skipped.
	 */
	public void openOutput() {
		if (owner.postProcessing) {
			final File tmpFile;
			try {
				tmpFile = FileUtils.newVideoTmpFile();
				this.outputPath = tmpFile.getAbsolutePath();
				fos = new FileOutputStream(tmpFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the caller's array without copying it. Frames offered while the thread is not waiting
	 * are dropped.
	 */
	final void offerFrame(byte[] data, int format, int frameWidth, int frameHeight, int rotation) {
		if (getState() == Thread.State.WAITING) {
			this.frameData = data;
			this.frameReady = true;
			this.format = format;
			this.width = frameWidth;
			this.height = frameHeight;
			synchronized (this) {
				notify();
			}
		}
	}

	/**
	 * In the raw path, the first captured frame is preceded by a 14-byte little-endian header. It
	 * holds a facing byte, the format and frame length as ints, the width and height as shorts,
	 * and a final byte of 1.
	 */
	public void writeFrame() {

		if (owner.postProcessing) {
			try {
				if (null != fos) {
					if (owner.frameCount == 1) {
						if (owner.frontFacing) {
							fos.write(1);
						} else {
							fos.write(0);
						}
						fos.write(intToBytes(format));
						fos.write(intToBytes(frameData.length));
						fos.write(shortToBytes(width));
						fos.write(shortToBytes(height));
						fos.write(1);
					}
					fos.write(frameData);
					fos.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			frameData = null;
			return;
		} else {
			// The front camera frame goes NV21 to JPEG to Bitmap, is mirrored and turned by
			// rotationMatrix, and is saved as a JPEG at quality 50.
			if (owner.frontFacing) {
				final YuvImage yuvImage = new YuvImage(frameData, format, width, height, null);
				final ByteArrayOutputStream out = new ByteArrayOutputStream();
				yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, out);
				byte[] imageBytes = out.toByteArray();

				final Bitmap unrotatedBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
				FileOutputStream fos = null;
				try {
					File outputFile = FileUtils.getOutputFile(1);
					if (null != outputFile) {
						fos = new FileOutputStream(outputFile);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				}

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The rotation swaps the bitmap's dimensions.
				final Bitmap rotatedBitmap = Bitmap.createBitmap(unrotatedBitmap, 0, 0, width, height, owner.rotationMatrix, true);
				unrotatedBitmap.recycle();
				rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

				try {
					if (null != fos) {
						fos.write(baos.toByteArray());
						fos.close();
					}
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				rotatedBitmap.recycle();
				return;
			} else {
				// The back camera frame is turned in YUV form by rotateFrame and compressed
				// straight to JPEG.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				FileOutputStream fos = null;
				try {
					File outputFile = FileUtils.getOutputFile(1);
					if (null != outputFile) {
						fos = new FileOutputStream(outputFile);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				}

				// Width and height are swapped because the frame has been rotated.
				final Rect rect = new Rect(0, 0, height, width);
				frameData = rotateFrame(frameData, width, height);
				if (null != frameData) {
					final YuvImage yuvimage = new YuvImage(frameData, ImageFormat.NV21, height, width, null);
					yuvimage.compressToJpeg(rect, 50, baos);

					if (null != fos) {
						try {
							fos.write(baos.toByteArray());
						} catch (IOException e) {
							e.printStackTrace();
							return;
						}
					}
				}

				try {
					if (null != fos) {
						fos.close();
					}
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				frameData = null;
				return;
			}
		}
	}

	/**
	 * Closes the raw stream once maxFrames is reached, so no more raw frames are written.
	 */
	public void destroy() {
		if (null != fos) {
			try {
				fos.close();
				fos = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		frameData = null;
	}

	@Override
	public synchronized void run() {
		setName("ConversionWorker");

		while (owner.recording) {
			while (!frameReady) {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
			frameReady = false;

			// The count, the timing and the write all happen under the owner's lock, so setFps and
			// setPostProcessing cannot change things in the middle of a frame.
			synchronized (owner.lock) {
				if (owner.followCamera || shouldCaptureFrame()) {
					owner.frameCount++;

					Intent i = new Intent("com.velrilin.gifstudio.camera.UPDATE_FRAME_NO");
					i.putExtra("FRAME_NO", owner.frameCount);
					LocalBroadcastManager.getInstance(owner.context).sendBroadcast(i);

					writeFrame();
					if (owner.frameCount >= owner.maxFrames) {
						owner.recording = false;
						destroy();
					}
				}
			}

			// Gives other threads a chance to run between frames.
			this.yield();
		}

		// The temp file path is only added in raw mode, which is when a temp file was opened.
		if (!owner.cancelled) {
			Intent i = new Intent("com.velrilin.gifstudio.camera.RECORD_DONE");
			if (owner.postProcessing) {
				i.putExtra("gvs_path", outputPath);
			}
			LocalBroadcastManager.getInstance(owner.context).sendBroadcast(i);

			if (null != fos) {
				fos = null;
			}
		}
	}
}
