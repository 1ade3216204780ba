/*
 * Wraps native face detection, five-point landmark detection and pose evaluation behind one lazily
 * created singleton that takes an Android bitmap and reports face count, face boxes, landmarks and
 * quality results. checkLicense must succeed first: it sets the authorized flag and copies three
 * model assets, and until then the native engines are never built, so the detection methods return
 * empty results. Each detection call copies the bitmap to ARGB_8888, flattens its pixels into a
 * byte array and passes it to FaceDetect, which returns flat groups of four ints per face (x, y,
 * width, height). Quality checks run in a fixed order (brightness, size, landmarks, blur, pose),
 * and the first failure sets a FaceCode and returns early. The detect parameters and a
 * name-to-feature map are shared state on the single instance.
 */
package com.jalralio.face;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.jalralio.util.AssetCopier;
import com.jalralio.util.BitmapUtils;
import com.jalralio.util.LicenseChecker;
import com.cyvitor.facerecognizer510jni.JalralioFaceRecognizer;
import com.cyvitor.pointdetector500jni.JalralioPointDetector;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import vipl.ict.cn.facedetector500.VIPLFaceDetectorUtils;

/**
 * 
 * @Description : 封装facesdk人脸识别算法的相关api
 * @Note :用于关于人脸识别的所有相关处理
 * 
 */
public class JalralioFaceEngine {
	/**
	 * The constant rootDir.存放模型文件的根目录
	 */
	public static String rootDir = "/sdcard";

	/**
	 * The constant modelSubDir. 存放模型目录的子目录
	 */
	public static String modelSubDir = "/seetaface/";

	/**
	 * The constant poseModelPath. 姿态评估模型文件路径
	 */
	public static String poseModelPath = rootDir + modelSubDir
			+ "VIPLPoseEstimation1.1.0.ext.dat";

	/**
	 * The constant modelDir.人脸检测模型文件及人脸特征点检测模型文件所在的文件夹
	 * 
	 */
	public static String modelDir = rootDir + modelSubDir;

	/**
	 * The constant faceDetectorModelFile.人脸检测模型的文件名
	 */
	public static String faceDetectorModelFile = "VIPLFaceDetector5.0.0.dat";

	/**
	 * The constant pointDetectorModelPath.人脸特征点的模型文件路径
	 */
	public static String pointDetectorModelPath = rootDir + modelSubDir
			+ "VIPLPointDetector5.0.pts5.dat";

	/**
	 * facesdk 人脸识别模型文件路径
	 */
	public static String faceRecognizerModelPath = rootDir + modelSubDir
			+ "VIPLFaceRecognizer5.0.RN101.ext_fast.dat";

	/**
	 * facesdk 人脸性别模型
	 */
	public static String genderModelPath = rootDir + modelSubDir
			+ "VIPLFaceRecognizer5.0.RN101.ext_gender.dat";

	/**
	 * 年龄识别模型
	 */
	public static String ageModelPath = rootDir + modelSubDir
			+ "VIPLFaceRecognizer5.0.RN101.ext_age.dat";

	/**
	 * Created on first use by getInstance and then reused, so every caller shares the same
	 * engines, parameters and feature map.
	 */
	private static JalralioFaceEngine instance;
	private DetectParams detectParams; // detect paramaters
	private JalralioFaceRecognizer faceRecognizer; // 人脸特征提取引擎
	private JalralioPointDetector pointDetector; // 特征点引擎
	private VIPLFaceDetectorUtils faceDetectorUtils; // 人脸检测引擎
	/**
	 * Stored by reference; it is cleared by release and when setFaceFeatures replaces it.
	 */
	private Map<String, float[]> faceFeatures = new HashMap<>(); // 保存人员的人脸库

	/**
	 * Set only by checkLicense; the two init methods refuse to build native engines while it is
	 * false.
	 */
	private boolean authorized = false;

	private JalralioFaceEngine() {
		detectParams = new DetectParams();
	}

	public DetectParams getDetectParams() {
		return detectParams;
	}

	/**
	 * Gets instance. 获得封装了facesdk算法的singleton
	 *
	 * @return the instance.封装了facesdk算法的singleton
	 */
	public static JalralioFaceEngine getInstance() {
		// The whole check-and-create runs under the class lock, so concurrent first callers still
		// get a single instance; every later call also takes the lock.
		synchronized (JalralioFaceEngine.class) {
			if (instance == null) {
				instance = new JalralioFaceEngine();
			}
			return instance;
		}
	}

	/**
	 * Check license boolean.
	 *
	 * @param context the context
	 * @return the boolean true：授权成功，false：授权失败
	 */
	public boolean checkLicense(Context context) {
		// The outcome is re-evaluated on every call, but engines already built are not torn down
		// when a later check fails.
		boolean authorize = LicenseChecker.checkLicense(context);
		if (!authorize) {
			this.authorized = false;
			Log.d("deadline", "使用期限已到");
		} else {
			this.authorized = true;
			// 首先授权成功才拷贝PoseEstimation模型到手机内存
			AssetCopier.copyAssetToSdcard(
					"VIPLPoseEstimation1.1.0.ext.dat", context);

			// 拷贝人脸检测模型到手机内存
			AssetCopier.copyAssetToSdcard("VIPLFaceDetector5.0.0.dat",
					context);
			// 人脸特征点检测模型
			AssetCopier.copyAssetToSdcard(
					"VIPLPointDetector5.0.pts5.dat", context);
		}

		return authorized;
	}

	/**
	 * Builds the detector at most once: later calls do nothing, so parameter changes made after
	 * the first detection do not reach it. Order matters: the detector model is loaded before the
	 * minimum face is set, then the pose model is initialized on the same object.
	 */
	private void initFaceDetector() {
		if(!this.authorized) {
			return;
		}
		// 初始化人脸识别检测器对象
		if (faceDetectorUtils == null) {
			faceDetectorUtils = new VIPLFaceDetectorUtils();
			faceDetectorUtils.InitFaceDetector(faceDetectorModelFile, modelDir);

			// 允许的最小人脸尺寸 默认值为20
			if (detectParams.getMinFace() > 20)
				faceDetectorUtils.SetMinFace(detectParams.getMinFace());

			// 姿态评估模型
			faceDetectorUtils.Initialize(poseModelPath, 128);
		}
	}

	private void initPointDetector() {
		if(!this.authorized) {
			return;
		}
		// Built once, on the first landmark request; release does not reset it, so it is reused
		// afterwards.
		if (pointDetector == null) {
			// 初始化人脸点识别检测器对象
			pointDetector = new JalralioPointDetector();
			pointDetector.InitPointDetector(pointDetectorModelPath);
		}
	}

	public void setFaceFeatures(Map<String, float[]> faceFeatures) {
		// The previous map, unless it is the same one, is emptied before the new one is stored by
		// reference.
		if (this.faceFeatures != null && this.faceFeatures != faceFeatures)
			this.faceFeatures.clear();

		// Passing null stores null, after which release skips clearing. Because the map is held by
		// reference, a later release empties the caller's map as well.
		this.faceFeatures = faceFeatures;
	}

	/**
	 * Stored by reference, so later edits to the object affect the checks. Its minimum face size
	 * is read only when the detector is first built.
	 */
	public void setDetectParams(DetectParams detectParams) {
		this.detectParams = detectParams;
	}

	/**
	 * Nulling the detector lets the next detection call rebuild it, provided checkLicense has
	 * succeeded.
	 */
	public void release() {
		if (faceDetectorUtils != null) {
			faceDetectorUtils.ReleaseFaceDetector();
			faceDetectorUtils.Destory();
			faceDetectorUtils = null;
		}

		if (faceRecognizer != null) {
			faceRecognizer.Destroy();
			faceRecognizer = null;
		}
		if (faceFeatures != null)
			faceFeatures.clear();
	}
	/**
	 * countFaces.
	 *
	 * @param context the context
	 * @param bitmap  the bitmap
	 * @return int
	 */
	public int countFaces(Context context,
							 Bitmap bitmap) {
		// The context is cast to Activity, so a non-Activity context throws ClassCastException
		// before any detection.
		int count = 0;
		if (hasStoragePermission((Activity) context) == false)
			return count;

		initFaceDetector();
		if (faceDetectorUtils == null)
			return count;

		// A one-element array preset to -1, passed to FaceDetect as is.
		int[] data = new int[1];
		data[0] = -1;

		// A mutable ARGB_8888 copy gives 4 bytes per pixel and leaves the caller's bitmap
		// untouched.
		Bitmap newbitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

		// The buffer is sized to the copy's byte count, e.g. 640x480 gives 1,228,800 bytes, so
		// copyPixelsToBuffer fills it exactly.
		ByteBuffer buffer = ByteBuffer.allocate(newbitmap.getByteCount());
		newbitmap.copyPixelsToBuffer(buffer);
		byte[] value = buffer.array();

		int[] face_info = faceDetectorUtils.FaceDetect(value,
				newbitmap.getWidth(), newbitmap.getHeight(), data);
		// A result counts as found only when the first box has positive x and y; then every 4 ints
		// is one face, so 8 ints give 2.
		if (face_info[0] > 0 && face_info[1] > 0) {
			count = face_info.length/4;
		}

		if(newbitmap != null) {
			newbitmap.recycle();
		}

		return count;
	}

	/**
	 * detectFace 捕获图片中的一个人脸
	 *
	 * @param context the context
	 * @param bitmap  the bitmap
	 * @param fileId  the file id
	 * @return the face info
	 */
	public FaceInfo detectFace(Context context,
			Bitmap bitmap, final String fileId) {
		// The file name is set before any check, so every return, including the early ones,
		// carries it.
		byte[] value = null;
		FaceInfo faceInfo = new FaceInfo();
		faceInfo.setFileName(fileId);

		if (hasStoragePermission((Activity) context) == false)
			return faceInfo;

		initFaceDetector();

		if (bitmap == null || faceDetectorUtils == null)
			return faceInfo;

		int[] data = new int[1];
		data[0] = -1;

		Bitmap newbitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

		ByteBuffer buffer = ByteBuffer.allocate(newbitmap.getByteCount());
		newbitmap.copyPixelsToBuffer(buffer);
		value = buffer.array();

		int[] face_info = faceDetectorUtils.FaceDetect(value,
				newbitmap.getWidth(), newbitmap.getHeight(), data);
		if (face_info[0] > 0 && face_info[1] > 0) {
			faceInfo.setFaceNum(face_info.length/4);

			// 选择一个最大的人脸
			float[] face_points = null;
			// Only the largest box is examined further; the face count still reflects all boxes.
			int outRect[] = selectLargestFace(face_info);
			faceInfo.setFaceCoordinate(outRect);
			// With checks on, this branch always returns itself, so the code after the if-else
			// runs only when checks are off.
			if(detectParams.isCheck)
			{
				float result;
				if(detectParams.checkBright)
				{
					// 检测环境:亮度检测
					result = computeBrightness(newbitmap, outRect);
					faceInfo.setBright(result);
					if (result < FaceRecgApi.sFaceDefaultMinBrightnessThreshold) {
						faceInfo.setFaceCode(FaceCode.detectorTooDark);
						return faceInfo;
					} else if (result > FaceRecgApi.sFaceDefaultMaxBrightnessThreshold) {
						faceInfo.setFaceCode(FaceCode.detectorTooBright);
						return faceInfo;
					}
				}

				// 检测环境:人脸大小检测
				if(detectParams.checkFaceSize)
				{
					// The size is the square root of the box area: a 100x64 box gives 80, compared
					// against the size threshold.
					result = faceSize(outRect[2], outRect[3]);
					faceInfo.setFaceSize(result);
					if (result < FaceRecgApi.sFaceDefaultFaceSizeThreshold) {
						faceInfo.setFaceCode(FaceCode.detectorTooFar);
						return faceInfo;
					}
				}

				// 求特征点
				face_points = detectLandmarks(value, newbitmap, outRect);
				faceInfo.setFacePoint(face_points);

				// 检测环境:模糊度检测
				if(detectParams.checkBlur)
				{
					result = computeBlur(newbitmap, outRect, face_points);
					faceInfo.setBlur(result);
					if (result < FaceRecgApi.sFaceDefaultBlurThreshold) {
						faceInfo.setFaceCode(FaceCode.detectorTooBlur);
						return faceInfo;
					}
				}

				// 人脸质量评估
				if(detectParams.checkFaceQuality) {
					if (faceDetectorUtils != null) {
						// Evaluate works on the full-image bytes and dimensions plus the box;
						// isPoseAcceptable reads indices 1 to 3 of its result.
						float[] quality = faceDetectorUtils.Evaluate(value,
								newbitmap.getWidth(), newbitmap.getHeight(),
								outRect);
						faceInfo.setQualityAssessment(quality);
						if (!isPoseAcceptable(quality)) {
							faceInfo.setFaceCode(FaceCode.detectorInclined);
							return faceInfo;
						}
					}
				}

				faceInfo.setFace(true);
				return faceInfo;
			}
			else
			{
				face_points = detectLandmarks(value, newbitmap, outRect);
				faceInfo.setFacePoint(face_points);
			}

		} else {
			return faceInfo;
		}

		faceInfo.setFace(true);

		if(newbitmap != null) {
			newbitmap.recycle();
		}
		return faceInfo;
	}
	/**
	 * buildFaceInfo 捕获图片中的一个人脸
	 *
	 * @param bitmap the bitmap
	 * @param outRect outRect人脸框
	 * @param face_points 特征点
	 * @return the face info
	 */
	public FaceInfo buildFaceInfo(byte[] value, Bitmap bitmap, int[] outRect, float[] face_points) {
		// Runs the same check sequence as detectFace on bytes already extracted; value must hold
		// the given bitmap's pixels, since Evaluate pairs it with that bitmap's width and height.
		// It does not set the face count or file name.
		FaceInfo faceInfo = new FaceInfo();

		faceInfo.setFaceCoordinate(outRect);
		if(detectParams.isCheck)
		{
			float result;
			if(detectParams.checkBright)
			{
				// 检测环境:亮度检测
				result = computeBrightness(bitmap, outRect);
				faceInfo.setBright(result);
				if (result < FaceRecgApi.sFaceDefaultMinBrightnessThreshold) {
					faceInfo.setFaceCode(FaceCode.detectorTooDark);
					return faceInfo;
				} else if (result > FaceRecgApi.sFaceDefaultMaxBrightnessThreshold) {
					faceInfo.setFaceCode(FaceCode.detectorTooBright);
					return faceInfo;
				}
			}

			// 检测环境:人脸大小检测
			if(detectParams.checkFaceSize)
			{
				result = faceSize(outRect[2], outRect[3]);
				faceInfo.setFaceSize(result);
				if (result < FaceRecgApi.sFaceDefaultFaceSizeThreshold) {
					faceInfo.setFaceCode(FaceCode.detectorTooFar);
					return faceInfo;
				}
			}

			// 设置特征点
			faceInfo.setFacePoint(face_points);

			// 检测环境:模糊度检测
			if(detectParams.checkBlur)
			{
				result = computeBlur(bitmap, outRect, face_points);
				faceInfo.setBlur(result);
				if (result < FaceRecgApi.sFaceDefaultBlurThreshold) {
					faceInfo.setFaceCode(FaceCode.detectorTooBlur);
					return faceInfo;
				}
			}

			// 人脸质量评估
			if(detectParams.checkFaceQuality) {
				if (faceDetectorUtils != null) {
					float[] quality = faceDetectorUtils.Evaluate(value,
							bitmap.getWidth(), bitmap.getHeight(),
							outRect);
					faceInfo.setQualityAssessment(quality);
					if (!isPoseAcceptable(quality)) {
						faceInfo.setFaceCode(FaceCode.detectorInclined);
						return faceInfo;
					}
				}
			}
		}
		else {
			// 设置特征点
			faceInfo.setFacePoint(face_points);
		}

		faceInfo.setFace(true);

		return faceInfo;
	}

	/**
	 * detectFaces 捕获图片中的多个人
	 *
	 * @param context the context
	 * @param bitmap  the bitmap
	 * @return the face info
	 */
	public FaceInfo[] detectFaces(Context context,
							 Bitmap bitmap) {
		// Returns null when there is no permission, no bitmap, no detector or no face found;
		// otherwise the array has one entry per box, or a single entry for the largest box.
		FaceInfo[] arrayFaceInfo = null;

		if (hasStoragePermission((Activity) context) == false)
			return arrayFaceInfo;

		initFaceDetector();

		if (bitmap == null || faceDetectorUtils == null)
			return arrayFaceInfo;

		int[] data = new int[1];
		data[0] = -1;

		Bitmap newbitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

		ByteBuffer buffer = ByteBuffer.allocate(newbitmap.getByteCount());
		newbitmap.copyPixelsToBuffer(buffer);
		byte[] value = buffer.array();

		int[] face_info = faceDetectorUtils.FaceDetect(value,
				newbitmap.getWidth(), newbitmap.getHeight(), data);
		if (face_info[0] > 0 && face_info[1] > 0) {
			// 判断是否需要一次提取多个人脸
			float[] face_points = null;
			if(detectParams.checkPersons) {
				// Box i occupies indices 4i to 4i+3; 12 ints give 3 faces.
				int size = face_info.length/4;
				arrayFaceInfo = new FaceInfo[size];

				for(int i = 0; i < size; i++) {
					int[] outRect = new int[4];
					outRect[0] = face_info[i * 4 + 0];
					outRect[1] = face_info[i * 4 + 1];
					outRect[2] = face_info[i * 4 + 2];
					outRect[3] = face_info[i * 4 + 3];

					// 特征点
					face_points = detectLandmarks(value, newbitmap, outRect);

					arrayFaceInfo[i] = buildFaceInfo(value, newbitmap, outRect, face_points);
				}
			}
			else {
				// 选择一个最大的人脸
				arrayFaceInfo = new FaceInfo[1];
				int outRect[] = selectLargestFace(face_info);

				// 特征点
				face_points = detectLandmarks(value, newbitmap, outRect);

				arrayFaceInfo[0] = buildFaceInfo(value, newbitmap, outRect, face_points);
			}

		}

		return arrayFaceInfo;
	}

	/**
	 * detectLandmarks 捕获人脸的5点特征
	 *
	 * @param bitmap the bitmap
	 * @param faceRect 人脸框
	 * @return the face points
	 */
	private float[] detectLandmarks(byte[] value, Bitmap bitmap, int[] faceRect) {
		// 特征点
		initPointDetector();

		// The native detector returns integer points; they are widened to float for FaceInfo and
		// truncated back by toIntArray when computeBlur needs them.
		int[] points = pointDetector.DetectLandmarks(value, bitmap.getWidth(), bitmap.getHeight(), faceRect);
		return toFloatArray(points);
	}

	/**
	 * selectLargestFace 当画面中出现多张人脸，选择画面中最大的一张人脸
	 *
	 * @param facesRect the faces rect
	 * @return the int [ ]
	 */
	private int[] selectLargestFace(int[] facesRect) {
		// The product width*height is computed in int before the comparison with the long. Ties
		// keep the earlier box. For boxes 50x60 (3000) and 40x80 (3200), the second wins.
		try{
			int[] outRect = new int[4];
			long faceSize = 0;
			int index = 0;

			int size = facesRect.length / 4;
			for (int i = 0; i < size; i++) {
				int width = facesRect[i*4+2];
				int height = facesRect[i*4+3];
				if ((width * height) > faceSize) {
					index = i;
					faceSize = width * height;
				}
			}

			for(int j=0; j<4; j++) {
				outRect[j] = facesRect[index*4+j];
			}
			return outRect;
		}
		catch(Exception ex) {
			// An empty box array leaves index 0 and the copy reads past the end; the exception is
			// caught here and an all-zero box is returned.
			return new int[4];
		}
	}

	/**
	 * 获取图像的模糊度
	 *
	 * @param faceRect 脸的位置大小(大小4,依次是左上角x,左上角y,宽,高)
	 * @return the float 分数越低,模糊度越高
	 */
	public float computeBlur(Bitmap bitmap, int[] faceRect, float[] face_points) {
		// 裁剪出人脸图像
		Bitmap faceBitmap = BitmapUtils.cropBitmap(bitmap, faceRect);
		// 获取裁剪出图像的dat数据
		ByteBuffer faceBuffer = ByteBuffer.allocate(faceBitmap.getByteCount());
		// The repacking below assumes the crop holds four bytes per pixel.
		faceBitmap.copyPixelsToBuffer(faceBuffer);
		byte[] faceValue = faceBuffer.array();
		// Repacks 4 bytes per pixel (red, green, blue, alpha) into 3 by keeping bytes 0 to 2 and
		// dropping alpha. A 100x100 crop gives 40000 bytes in and 30000 bytes out.
		byte[] faceRgb = new byte[faceValue.length / 4 * 3];
		for (int i = 0; i < faceValue.length / 4; i++) {
			faceRgb[i * 3] = faceValue[i * 4];
			faceRgb[i * 3 + 1] = faceValue[i * 4 + 1];
			faceRgb[i * 3 + 2] = faceValue[i * 4 + 2];
		}

		// Scobel receives the RGB crop, the box in full-image coordinates and the landmarks as
		// ints; its result is cast to float.
		return (float)faceDetectorUtils.Scobel(faceRgb, faceRect, toIntArray(face_points));
	}

	/**
	 * 获取图像的亮度
	 *
	 * @param faceRect 脸的位置大小(大小4,依次是左上角x,左上角y,宽,高)
	 * @return the float 亮度值
	 */
	public float computeBrightness(Bitmap bitmap, int[] faceRect) {
		// 裁剪出人脸图像
		Bitmap faceBitmap = BitmapUtils.cropBitmap(bitmap, faceRect);
		// 获取裁剪出图像的dat数据
		ByteBuffer faceBuffer = ByteBuffer.allocate(faceBitmap.getByteCount());
		faceBitmap.copyPixelsToBuffer(faceBuffer);
		byte[] faceValue = faceBuffer.array();
		// The number of RGB bytes in a crop the size of the box, e.g. 100x80 gives 24000;
		// geometricMean reads only this many bytes, so the mean spans all three channels.
		long imagesize = faceRect[2] * faceRect[3] * 3;

		// The same alpha-dropping repack as in computeBlur.
		byte[] faceRgb = new byte[faceValue.length / 4 * 3];
		for (int i = 0; i < faceValue.length / 4; i++) {
			faceRgb[i * 3] = faceValue[i * 4];
			faceRgb[i * 3 + 1] = faceValue[i * 4 + 1];
			faceRgb[i * 3 + 2] = faceValue[i * 4 + 2];
		}

		//这个参数待评估区域的宽和高。
		return geometricMean(faceRgb, imagesize);
	}

	/**
	 * 计算图像前imagesize个字节的几何平均值，小于5的值不参与计算。
	 * @param image 图像数据
	 * @param imagesize 参与计算的字节数
	 * @return 几何平均值
	 *
	 */
	private float geometricMean(byte[] image, long imagesize)
	{
		double geometric_mean = 0.0;
		int Invalidpixel = 5;
		// Zero, so each value is logged as is; the log of a valid value is never taken at zero
		// because values below 5 are skipped.
		double Paddingpixel = 0.0;

		long valid_pixel_count = 0;
		for (int i = 0; i < imagesize; i++)
		{
			// Read unsigned, 0 to 255.
			double val = image[i] & 0xFF;
			// Bytes 0 to 4 are skipped and do not count toward the divisor, so very dark pixels
			// cannot pull the mean toward zero.
			if (val < Invalidpixel)
				continue;
			double paddval = val + Paddingpixel;
			geometric_mean += Math.log(paddval);
			valid_pixel_count += 1;
		}
		// When every byte read is below 5, the face is darker than any threshold and 0 is returned.
		// Example: bytes 10 and 40 give exp((ln10 + ln40) / 2) = sqrt(400) = 20.
		if (valid_pixel_count == 0)
			return 0f;
		geometric_mean /= valid_pixel_count;
		geometric_mean = Math.exp(geometric_mean);
		return (float)geometric_mean;
	}

	/**
	 * 有效的人脸crop尺寸, 人脸长宽乘积的平方根代表了人脸尺寸
	 *
	 * @param imageWidth the image width
	 * @param imageHeight the image height
	 * @return the float
	 */
	private float faceSize(int imageWidth, int imageHeight) {
		// The product is taken in int before the square root.
		return (float) Math.sqrt(imageWidth * imageHeight);
	}

	/**
	 * 判断人脸的姿态
	 *
	 * @param pose 人脸的姿态信息，第1位yaw，第2位pitch，第3位roll
	 * @return true 人脸姿态没有问题
	 */
	private boolean isPoseAcceptable(float[] pose) {
		// Index 0 is not read. Each angle is compared by absolute value, so a value equal to its
		// threshold still passes.
		float yaw = pose[1];
		float pitch = pose[2];
		float roll = pose[3];
		if (Math.abs(roll) > FaceRecgApi.sFaceDefaultRollThreshold
				|| Math.abs(yaw) > FaceRecgApi.sFaceDefaultYawThreshold
				|| Math.abs(pitch) > FaceRecgApi.sFaceDefaultPitchThreshold) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * int[]数组转换到float[]数组
	 * @param values
	 * @return
	 */
	public float[] toFloatArray(int[] values) {
		// Each int converts exactly, e.g. 12 becomes 12.0.
		float[] data = new float[values.length];
		for (int i = 0; i < values.length; i++) {
			data[i] = values[i];
		}
		return data;
	}

	/**
	 * float[]数组转换到int[]数组
	 * @param values
	 * @return
	 */
	public int[] toIntArray(float[] values) {
		int[] data = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			// The cast truncates toward zero, so 12.7 becomes 12 and -1.5 becomes -1.
			data[i] = (int)values[i];
		}
		return data;
	}


	/**
	 * hasStoragePermission.
	 *
	 * @param activity the activity
	 * @return the boolean
	 */
	public boolean hasStoragePermission(Activity activity) {
		// Only checks the write-storage permission and does not request it; each detection method
		// returns its empty result when this is false.
		return (ContextCompat.checkSelfPermission(activity,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
	}

}
