/*
 * Unpacks a downloaded zip, whose path is built from the package name, into a target directory and
 * reports progress through IExtractFile. A first pass counts the entries so the last one can be
 * recognised. The second pass then writes each entry and calls setMax once with the archive's byte
 * size. During writing it sends throttled onExtract updates, and calls result(true) once the last
 * entry is done. Any exception stops extraction, records an unzip failure for the package and
 * reports onExtract(-1).
 */
package me.privilin.androidassist.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import me.privilin.androidassist.R;
import me.privilin.androidassist.config.Constants;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil;
import me.privilin.androidassist.statistical.StatisticsDownloadAppUtils;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class ExtractFile {

	private File sourceFile;
	private File desDir;
	private String packageName;

	public ExtractFile(Context context, String appId, String desPath) {
        this.packageName =appId;
        // The archive path is DOWNLOAD_PATH, then "/", then the package name, then a suffix taken
        // from a string resource.
        String path=AppStateUtil.DOWNLOAD_PATH+"/"+packageName+context.getResources().getString(R.string._zip);
        File operatefile=new File(path);
        File chiefile=new File(desPath);
        LogUtils.log2Console("ExtractFile","start unzip "+path+":"+packageName);
        sourceFile=operatefile;
        desDir=chiefile;
	}

	public void unZip(IExtractFile iExtractFile) {
		ZipFile zf = null;
		try {
			// If there is no target, the archive name without its extension is used; for example
			// app.zip extracts into a sibling folder app.
			if (desDir == null) {
				desDir = new File(sourceFile.getParentFile(),
						sourceFile.getName().substring(0,
								sourceFile.getName().lastIndexOf(".")));
			}
			if (!desDir.exists()) {
				desDir.mkdirs();
			}
			String desDirPath = desDir.getCanonicalPath();
			// The trailing separator makes sure a sibling directory such as "out2" does not pass
			// as being inside "out".
			String desDirPrefix = desDirPath.endsWith(File.separator) ? desDirPath
					: desDirPath + File.separator;
			// Entry names are decoded as GBK.
			zf = new ZipFile(sourceFile, "GBK");
			Enumeration<ZipEntry> entries1 = zf.getEntries();
			int fileSize = 0;
			// This counting pass lets fileSize == doneCount mark the last entry. For an empty
			// archive, result is never called.
			while (entries1.hasMoreElements()) {
				fileSize++;
				entries1.nextElement();
			}
			// byte progress, capped below the archive size
			int totalP = 0;
			// number of entries already handled
			int doneCount = 0;
			long m = sourceFile.length();
			// The maximum is the compressed archive size, but progress counts the uncompressed
			// bytes written, which is why the cap below is needed.
			iExtractFile.setMax((int) m);
			ZipEntry entry;
			Enumeration<ZipEntry> entries = zf.getEntries();
			int unZipSize = 0;
			while (entries.hasMoreElements()) {
				entry = entries.nextElement();
				File file = new File(desDir, entry.getName());
				String filePath = file.getCanonicalPath();
				// Rejects any entry whose canonical path leaves the target, such as "../x". The
				// thrown exception aborts the whole extraction through the catch block.
				if (!filePath.equals(desDirPath)
						&& !filePath.startsWith(desDirPrefix)) {
					throw new IOException("Entry outside target directory: "
							+ entry.getName());
				}
				LogUtils.log2Console("ExtractFile", file.getAbsolutePath());
				// An entry is treated as a directory if the path already exists as one or its name
				// ends in "/".
				if (file.isDirectory()
						|| entry.getName().substring(entry.getName().length() - 1)
								.equals("/")) {
					file.mkdirs();
					doneCount++;
					if (fileSize == doneCount) {
						iExtractFile.result(true);
					}
				} else {
					File f = file.getParentFile();
					// Both branches create the parent directories. If a regular file already sits
					// at the parent path, mkdirs fails, and opening the output stream then throws.
					if (f.exists() && f.isFile()) {
						f.mkdirs();
					} else if (!f.exists()) {
						f.mkdirs();
					}
					InputStream in = zf.getInputStream(entry);
					try {
					FileOutputStream out = new FileOutputStream(file);
					try {
					byte[] buf = new byte[1024 * 1024];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
						totalP += len;
						if (totalP >= m) {
							// Keeps progress one byte below the maximum. For example, with m=1000
							// and 1500 bytes written, the reported progress is 999.
							totalP = (int) m - 1;
						}
						unZipSize += len;
						// Sends an update once more than 1% of m has been written since the last
						// update. For example, with m=500000 that is every 5001 or more bytes.
						if (unZipSize > m / 100) {
							unZipSize = 0;
							iExtractFile.onExtract(totalP);
						}
					}
					} finally {
						out.close();
					}
					} finally {
						in.close();
					}
					doneCount++;
					// Reports once more after each file, whatever the throttle says.
					iExtractFile.onExtract(totalP);
					if (fileSize == doneCount) {
						iExtractFile.result(true);
					}
				}
			}
		} catch (Exception e) {
            StatisticsDownloadAppUtils.updateAppDownloadState(packageName, Constants.APP_UNZIP_FAIL, e.getMessage());
			iExtractFile.onExtract(-1);
		} finally {
			if (zf != null) {
				try {
					// Errors on close are ignored.
					zf.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
