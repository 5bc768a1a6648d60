/*
 * Shows the live camera preview and hands preview frames to an EncodingThread that saves them. The
 * surface callbacks pick a preview size and orientation and start or stop the preview.
 * startRecording resets the frame timing and starts the encoder thread, and stopRecording ends the
 * encoder's loop. The encoder reads and writes many of this class's package-private fields
 * directly, such as recording, frameCount, lastFrameTime and lock. setPostProcessing must be
 * called before startRecording, because openOutput only opens the raw file if postProcessing is
 * already set.
 */
package com.velrilin.gifstudio.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

/**
 * A basic Camera preview class
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private Camera camera;
	private PreviewListener listener;
	Context context;
	/**
	 * The encoder's loop runs while this is true, and the encoder clears it itself once maxFrames
	 * is reached.
	 */
	boolean recording = true;
	/**
	 * Read by the encoder after its loop ends: when true, no RECORD_DONE broadcast is sent.
	 */
	boolean cancelled = false;
	/**
	 * Counts captured frames, not delivered ones; the encoder increments it and writes the
	 * raw-file header when it reaches 1.
	 */
	int frameCount = 0;
	int maxFrames = 100;
	/**
	 * When true, every frame the encoder receives is captured and the fps interval is ignored.
	 */
	boolean followCamera = false;

	private float fps = 1;
	/**
	 * Milliseconds between captured frames, rounded up, for example 1 fps gives 1000 ms; setFps
	 * keeps it in step with fps.
	 */
	int frameIntervalMs = (int) Math.ceil(1000f / fps);
	private int cameraId;
	boolean frontFacing = false;
	/**
	 * Used only for front-camera JPEGs, to mirror and turn each frame before it is saved.
	 */
	Matrix rotationMatrix = new Matrix();
	/**
	 * Time of the last captured frame, updated by the encoder in shouldCaptureFrame.
	 */
	long lastFrameTime;
	private EncodingThread encoder;
	private int previewWidth;
	private int previewHeight;

	private boolean previewing = false;
	/**
	 * When true, frames are appended raw to one temp file; when false, each frame is saved as its
	 * own JPEG.
	 */
	boolean postProcessing = false;
	private boolean hasSurface;
	private int pendingFrames = 0;
	/**
	 * Guards fps, frameIntervalMs and postProcessing; the encoder holds it while it decides on and
	 * writes a frame.
	 */
	Object lock = new Object();

	public CameraPreview(Context context, Camera camera, int cameraId, PreviewListener listener) {
		super(context);
		hasSurface = false;
		this.context = context;
		this.camera = camera;
		this.cameraId = cameraId;

		Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(this.cameraId, mCameraInfo);
		frontFacing = mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;

		// horizontally flip preview for front camera
		if (frontFacing) {
			Matrix flip = new Matrix();
			// This matrix negates x, which mirrors the image across its vertical axis.
			flip.setValues(new float[] { -1, 0, 0, 0, 1, 0, 0, 0, 1 });
			rotationMatrix.postConcat(flip);
		}

		// postRotate applies after the flip, so front frames are mirrored first and then turned by
		// 90 degrees.
		rotationMatrix.postRotate(90);

		holder = getHolder();
		// The preview starts in surfaceCreated, so nothing is shown until the surface exists.
		holder.addCallback(this);

		this.listener = listener;
		// The thread is created in the NEW state and is only started by startRecording.
		encoder = new EncodingThread(this);
	}

	/**
	 * Returns the supported size with the largest area that fits within both width and height, or
	 * null if none fits. With a 1080x1920 view, 1920x1080 is skipped because it is too wide, and
	 * 1280x720 is chosen over 640x480. On equal areas the earlier size is kept.
	 */
	private Camera.Size findPreviewSize(int width, int height, Camera.Parameters params) {
		Camera.Size selsize = null;
		for (Camera.Size s : params.getSupportedPreviewSizes()) {
			if (s.width <= width && s.height <= height) {
				if (selsize == null)
					selsize = s;
				else if (s.width * s.height > selsize.width * selsize.height) {
					selsize = s;
				}
			}
		}
		return selsize;
	}

	/**
	 * The encoder checks recording only after it finishes handling a frame. The cancelled flag
	 * decides whether the finished recording is announced.
	 */
	public void stopRecording(boolean cancelled) {
		this.recording = false;
		if (cancelled) {
			this.cancelled = true;
		} else {
			this.cancelled = false;
		}

		if (null != encoder) {
			encoder.interrupt();
		}
	}

	public boolean isPreviewing() {
		return previewing;
	}

	public void startRecording() {
		// Setting the time back by one interval lets the first frame at least a millisecond later
		// be captured at once, instead of after a full interval.
		lastFrameTime = System.currentTimeMillis() - frameIntervalMs;
		frameCount = 0;
		this.recording = true;
		if (null != encoder) {
			// recreate it if needed
			if (encoder.getState() != Thread.State.NEW) {
				encoder = new EncodingThread(this);
			}
			// The output must be opened before start, so the stream exists when the first raw
			// frame is written.
			encoder.openOutput();
			encoder.start();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Parameters parms = camera.getParameters();
		final int frameWidth = parms.getPreviewSize().width;
		final int frameHeight = parms.getPreviewSize().height;

		if (!previewing) {
			return;
		}

		if (holder == null) {
			return;
		}

		try {
			synchronized (holder) {
				int screenOrientation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

				this.encoder.offerFrame(data, parms.getPreviewFormat(), frameWidth, frameHeight, screenOrientation);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setFollowCamera(boolean follow) {
		followCamera = follow;
	}

	/**
	 * A value of zero or less falls back to 10 fps, which is a 100 ms interval. For example, 15
	 * fps gives ceil(66.67) = 67 ms.
	 */
	public void setFps(float fps) {
		synchronized (lock) {
			if (fps > 0) {
				this.fps = fps;
			} else {
				this.fps = 10;
			}
			this.frameIntervalMs = (int) Math.ceil(1000f / this.fps);
		}
	}

	/**
	 * A value of zero or less falls back to 100 frames.
	 */
	public void setMaxNOframes(int noOffFrames) {
		if (noOffFrames <= 0) {
			maxFrames = 100;
		} else {
			maxFrames = noOffFrames;
		}
	}

	public void setPostProcessing(boolean enabled) {
		synchronized (lock) {
			postProcessing = enabled;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		synchronized (this) {
			if (previewing) {
				camera.stopPreview();
				previewing = false;
			}

			try {
				int screenOrientation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

				Camera.Parameters parms = camera.getParameters();
				final Camera.Size previewSize = findPreviewSize(width, height, parms);
				if (null != previewSize) {
					parms.setPreviewSize(previewSize.width, previewSize.height);
					previewWidth = previewSize.width;
					previewHeight = previewSize.height;
				}

				// Rotation values 0 to 3 are the four quarter turns of the display. Value 2 leaves
				// the display orientation unchanged.
				if (screenOrientation == 0) {
					camera.setDisplayOrientation(90);
				} else if (screenOrientation == 1) {
					camera.setDisplayOrientation(0);
				} else if (screenOrientation == 2) {

				} else if (screenOrientation == 3) {
					camera.setDisplayOrientation(180);
				}
				parms.setRotation(270);

				camera.setParameters(parms);

			} catch (Exception ex) {
			}

			try {
				camera.setPreviewDisplay(this.holder);
				camera.startPreview();
				camera.setPreviewCallback(this);
				previewing = true;
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		synchronized (this) {
			if (!previewing) {
				// Clears the SurfaceView's default of skipping onDraw.
				setWillNotDraw(false);
				previewing = true;
				try {
					Camera.Parameters parms = camera.getParameters();
					if (parms != null) {
						Camera.Size size = parms.getPreviewSize();
						if (size != null) {
							previewWidth = size.width;
							previewHeight = size.height;
						}
						// Use NV21 as the preview format
						parms.setPreviewFormat(ImageFormat.NV21);
						camera.setParameters(parms);
					}
				} catch (Exception ex) {
				}
				camera.startPreview();
				camera.setPreviewCallback(this);
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder path) {
		synchronized (this) {
			try {
				if (null != camera) {
					camera.setPreviewCallback(null);
					camera.stopPreview();
					previewing = false;
					camera.release();
				}

			} catch (Exception ex) {
			}
		}
	}
}
