/*
 * Shows a two-dimensional code screen whose one button copies the bundled asset codeimage.jpg into
 * the download directory, adds it to the media store and asks for a media scan. A toast then
 * reports whether saving worked, and the screen closes.
 */
package me.privilin.androidassist;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil;

public class TwoDismensionCodeActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_dismension_code);
		Button saveImageButton = (Button) findViewById(R.id.bt_save_image);
		saveImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// saveImage catches any IOException and reports it as false; the matching toast and
				// finish() follow either way.
				boolean saved = saveImage();
				Toast.makeText(TwoDismensionCodeActivity.this, getResources().getString(saved ? R.string.image_saved : R.string.image_save_failed), Toast.LENGTH_SHORT).show();
				TwoDismensionCodeActivity.this.finish();
			}
		});
	}
	
	private boolean saveImage(){ 
		AssetManager assetManager = getAssets();  
		// The target file name is fixed, so each save writes to the same path.
		String savePath = AppStateUtil.DOWNLOAD_PATH + "/" + "codeimage.jpg" ;
		InputStream is = null;
		RandomAccessFile raf = null;
		try {
			is = assetManager.open("codeimage.jpg");
			raf = new RandomAccessFile(savePath, "rw");
			// Copies in 10 KB chunks until read returns -1, writing only the len bytes actually
			// read from each chunk.
			byte[] buffer = new byte[1024 * 10];
			int len = -1;
			while(true){
				len = is.read(buffer);
				if(len == -1)
					break;
				raf.write(buffer, 0, len);
			}
			is.close();
			raf.close();
			// insertImage adds the saved file to the shared image store; any IOException before or
			// during this step makes the method return false.
			MediaStore.Images.Media.insertImage(this.getContentResolver(), savePath, "title", "description");
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The finally block closes both streams again, which covers the case where an
			// exception skipped the closes in the try block; errors while closing are only
			// printed.
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (raf != null)
					raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}  
		//将保存的图片更新到图库中
		this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://"+savePath)));
		// Reached only when no IOException occurred, after the broadcast above has asked the media
		// scanner to index the saved file.
		return true;
	} 
}
