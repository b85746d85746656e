/*
 * Saves images and videos from links into a "巧马" folder under the current user's cache directory,
 * builds request URLs with a session id and user macros filled in, and makes video thumbnails.
 * Downloads run on plain threads, while dialogs, toasts and media-scan broadcasts are posted
 * through a Handler created in the constructor. Handler() binds to the creating thread's Looper,
 * so an instance should be constructed on the main thread. Each save checks for an existing local
 * file first and skips the download when one exists. onSaveFile's callbacks share the
 * downloadDialog field: it is created on start, updated on progress and cleared on finish.
 */
package com.beldenia.parent.ui.qiaoma;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.beldenia.parent.MeansApplication;
import com.beldenia.parent.db.Local_user;
import com.beldenia.parent.util.ApplicationHelper;
import com.beldenia.parent.util.BitmapHelper2;
import com.beldenia.parent.util.DialogHelper;
import com.beldenia.parent.util.FileHelper;
import com.beldenia.parent.util.HttpUtil;
import com.beldenia.parent.util.SecurityHelper;
import com.beldenia.parent.util.ServerHelper;
import com.beldenia.parent.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;

public class QiaomaHelper {
	private Context context;
	private MeansApplication app;
	private Handler handler;
	private ProgressDialog downloadDialog;

	public QiaomaHelper(Context context) {
		this.context = context;
		handler = new Handler();
		app = Utility.GetApplication(this.context);
	}

	/**
	 * 获取实例
	 */
	public static QiaomaHelper getInstance(Context context) {
		// Returns a new instance on every call, so nothing is shared between callers.
		return new QiaomaHelper(context);
	}

	/**
	 * 保存图片
	 */
	public void onSaveImage(String imgPath) {
		String fileName = null;
		// 链接带 fileCode= 时以其值作文件名，否则取路径中的文件名
		if (imgPath.contains("fileCode=")) {
			// The text after the last '=' becomes the name, so a link ending in fileCode=abc is
			// saved as abc.png.
			int index = imgPath.lastIndexOf("=");
			fileName = imgPath.substring(index + 1) + ".png";
		} else {
			File imgFile = new File(imgPath);
			fileName = imgFile.getName();
		}
		// An empty name skips the save, and no dialog is shown.
		if (!TextUtils.isEmpty(fileName)) {
			final String imgurl = imgPath;
			final String filename = fileName;
			DialogHelper dialogHelper = new DialogHelper(context, "保存图片");
			// The existence check and the download start only after the user confirms this dialog.
			dialogHelper.showDialog(new DialogHelper.OnDialogListener() {
				@Override
				public void onClick() {
					// 先检查本地是否有此图片，有就不下载
					String localFile = app.getCurrentUser(false).getCacheDir()
							+ "巧马/" + filename;
					File file = new File(localFile);
					if (file.exists()) {
						Toast.makeText(context, "图片已保存", Toast.LENGTH_SHORT)
								.show();
					} else {
						// 开始下载
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// 创建文件
									String fileRoot = app
											.getCurrentUser(false).getCacheDir()
											+ "巧马/";
									String filePath = fileRoot + filename;
									// Creates the folder and an empty target file at the same path
									// that filePath rebuilds for downloadFromUrl to write into.
									file.getParentFile().mkdirs();
									file.createNewFile();

									HashMap<String, Object> resMap = ServerHelper
											.downloadFromUrl(imgurl, filePath,
													app, null);
									if (resMap.get("code").toString()
											.equals("0")) {
										handler.post(new Runnable() {
											@Override
											public void run() {
												// 通知系统刷新媒体库
												try {
													final Intent intent = new Intent(
															Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
													final Uri uri = Uri
															.fromFile(file);
													intent.setData(uri);
													context.sendBroadcast(intent);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
										// The success message is raised as an exception so that
										// the catch block below shows it in an alert, the same
										// route that reports failures.
										throw new Exception("图片保存成功");
									} else {
										// 下载失败，删除先建的空文件，免得下次以为已保存
										file.delete();
										// On failure the response code string becomes the alert
										// text.
										throw new Exception(resMap.get("code")
												.toString());
									}
								} catch (final Exception e) {
									e.printStackTrace();
									// The alert is posted to the handler so it runs on the
									// handler's thread, not on the download thread.
									handler.post(new Runnable() {
										@Override
										public void run() {
											ApplicationHelper.Alert(context,
													e.getMessage());
										}
									});
								}
							}
						}).start();
					}
				}
			});
		}
	}

	/**
	 * 检查链接
	 */
	public static String checkUrl(String url, Local_user user, String sessionId) {

		// obtain session signature
		if (!url.contains("?sessionId=") && !url.contains("&sessionId=")
				&& !TextUtils.isEmpty(sessionId)) {
			// The session id is added only when the link carries none and the id is non-empty,
			// joined with & if a query already exists. With id s1, a/b?x=1 becomes
			// a/b?x=1&sessionId=s1, and a/b becomes a/b?sessionId=s1.
			if (url.contains("?")) {
				url = url + "&sessionId=" + sessionId;
			} else {
				url = url + "?sessionId=" + sessionId;
			}
		}

		// process macros
		try {
			// Replaces each {macro} with the user's value. quoteReplacement stops $ and
			// backslashes in names and passwords from being read as group references, while
			// userId, encryptPwd, orgId and the encrypted info go in unquoted. {encryptUserInfo}
			// becomes the DES encryption of the org code, user code, password and current time in
			// milliseconds, joined by commas. The result is assigned only after the whole chain
			// succeeds, so if any step throws, no macro is replaced and the link keeps only the
			// session id added above.
			url = url
					.replaceAll("\\{userId\\}", user.getUser_id().toString())
					.replaceAll("\\{userName\\}", Matcher.quoteReplacement(user.getName()))
					.replaceAll("\\{userCode\\}", Matcher.quoteReplacement(user.getUser_code()))
					.replaceAll("\\{loginName\\}", Matcher.quoteReplacement(user.getLoginname()))
					.replaceAll("\\{password\\}", Matcher.quoteReplacement(user.getPassword()))
					.replaceAll("\\{encryptPwd\\}", user.getEncryptPassword())
					.replaceAll("\\{orgId\\}", user.getOrg_id().toString())
					.replaceAll("\\{orgCode\\}", Matcher.quoteReplacement(user.getOrg_code()))
					.replaceAll(
							"\\{encryptUserInfo\\}",
							SecurityHelper.EncryptDES(user.getOrg_code() + ","
									+ user.getUser_code() + ","
									+ user.getPassword() + ","
									+ System.currentTimeMillis(), "CHANGEME"));
		} catch (Exception e) {
			Utility.DebugError(e);
		}
		return url;
	}

	/**
	 * 保存文件
	 */
	public void onSaveFile(final String url, final String fileType,
			final boolean isNotice) {
		// Whatever the link's extension, the saved name is the base name from FileHelper with .mp4
		// appended.
		String fname = FileHelper.getFileName(url);
		final String fileName = FileHelper.getFileNameNoEx(fname) + ".mp4";

		final String localFile = app.getCurrentUser(false).getCacheDir()
				+ "巧马/" + fileName;
		final File file = new File(localFile);
		// An existing file counts as already saved, and nothing is downloaded.
		if (file.exists()) {
			Toast.makeText(context, fileType + "文件已保存", Toast.LENGTH_LONG)
					.show();
		} else {
			// 保存文件到本地
			try {
				// The empty target is created up front. A failure to create it is only printed,
				// and the download still starts.
				file.getParentFile().mkdirs();
				file.createNewFile();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// A loading dialog shows until the download's onStart replaces it with a progress
			// dialog.
			handler.post(new Runnable() {
				@Override
				public void run() {
					DialogHelper.dialogLoading(handler, context, "准备下载"
							+ fileType + "文件...");
				}
			});
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// 下载文件
						final HttpUtil httpUtil = new HttpUtil();
						HashMap<String, Object> resMap = httpUtil
								.downloadFromUrl(url, localFile,
										new HttpUtil.HttpFileListener() {
											@Override
											public void onProgress(
													final String progress) {
												// Progress arrives as a string, is parsed as a
												// double and then truncated, so "42.7" sets the bar
												// to 42. Updates that arrive before onStart or after
												// onFinish find downloadDialog null and are dropped.
												handler.post(new Runnable() {
													@Override
													public void run() {
														if (downloadDialog != null)
															downloadDialog
																	.setProgress(Double
																			.valueOf(
																					progress)
																			.intValue());
													}
												});
											}

											@Override
											public void onStart() {
												handler.post(new Runnable() {
													@Override
													public void run() {
														DialogHelper
																.dismissLoading();
														// 设置下载对话
														final DialogHelper dialogHelper = new DialogHelper(
																context);
														downloadDialog = dialogHelper
																.uploadDialog(
																		fileName,
																		"正在下载"
																				+ fileType
																				+ "文件...",
																		true,
																		new DialogHelper.OnProgressDialogListener() {
																			@Override
																			public void onClick(
																					DialogInterface dialog,
																					int which) {
																				dialog.cancel();
																				// Cancelling closes the dialog and sets isCancel on
																				// the HttpUtil instance running this download.
																				httpUtil.isCancel = true;
																			}
																		});
													}
												});
											}

											@Override
											public void onFinish() {
												handler.post(new Runnable() {
													@Override
													public void run() {
														if (downloadDialog != null) {
															downloadDialog
																	.dismiss();
															// Clearing the field turns any late progress posts
															// into no-ops.
															downloadDialog = null;
														}
													}
												});
											}
										});
						// A code of "0" is success. The media scanner is told about the file only
						// when isNotice is true, and a toast confirms the save either way.
						if (resMap.get("code").toString().equals("0")) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									// 通知系统刷新媒体库
									if (isNotice) {
										try {
											final Intent intent = new Intent(
													Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
											final Uri uri = Uri
													.fromFile(file);
											intent.setData(uri);
											context.sendBroadcast(intent);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									Toast.makeText(
											context,
											fileType + "文件保存成功",
											Toast.LENGTH_SHORT)
											.show();
								}
							});
						} else {
							// Only a failure response that carries a message becomes an exception.
							// The catch block then dismisses any loading dialog and toasts that
							// message.
							if (resMap.containsKey("message")) {
								throw new Exception(resMap.get("message")
										.toString());
							}
						}
					} catch (final Exception e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								DialogHelper.dismissLoading();
								Toast.makeText(context, e.getMessage(),
										Toast.LENGTH_LONG).show();
								// 保存失败，则删除这个无用而且有可能错误的文件
								if (file.exists()) {
									file.delete();
								}
							}
						});
					}
				}
			}).start();
		}
	}

	/**
	 * 获取视频的缩略图
	 * 
	 * @param videoPath
	 *            视频的路径
	 * @return 缩略图的Base64字符串或缩略图文件路径，失败返回null
	 */
	public String getVideoThumbnail(String videoPath, boolean base64) {
		// Returns null when the file is missing or empty, when no thumbnail bitmap is produced, or
		// on any exception.
		try {
			File file = new File(videoPath);
			if (file.exists() && file.length() > 0) {
				Bitmap bitmap = BitmapHelper2.getInstance()
						.createVideoThumbnail(videoPath);
				if (bitmap != null) {
					if (base64) {
						ByteArrayOutputStream bao = new ByteArrayOutputStream();
						// In Base64 mode the frame is compressed as JPEG at quality 20, then
						// encoded with Base64.DEFAULT, which inserts line breaks.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 20, bao);
						byte[] ba = bao.toByteArray();
						return Base64.encodeToString(ba, Base64.DEFAULT);
					} else {
						return bitmap2File(bitmap);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Writes the bitmap as JPEG at quality 50 to the single path video/thumbnail.png in the user's
	 * cache directory, so each call overwrites the previous thumbnail. Returns the absolute path,
	 * or null on an I/O error.
	 */
	public String bitmap2File(Bitmap bmp) {
		String sp = app.getCurrentUser(false).getCacheDir() + "video/thumbnail.png";
		File file = new File(sp);
		FileOutputStream fOut;
		try {
			fOut = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			return null;
		}
		return file.getAbsolutePath();
	}
}
