/*
 * Uploads one photo file on a background thread and reports the server's answer to a Handler.
 * Before running, it shows the activity's progress dialog. In the background it builds the form
 * fields (encrypted access token, device id, user name), posts the file to the photo-save URL and
 * AES-decrypts the reply. Back on the UI thread it hides the progress dialog and parses the JSON
 * into an InfoResult. It then updates the in-memory user's photo URL and sends message 100 with
 * the result, or -100 when there was no reply.
 */
package com.veldanix.gsyfjz.framework.fileupload;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.user.model.UserInfo;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.utils.AESUtils;
import com.veldanix.gsyfjz.utils.Constants;
import com.veldanix.gsyfjz.utils.SharedPreferencesDBUtil;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传文件
 */
public class UploadManager extends AsyncTask<Void, Void, String> {

    /**
     * Both showProgress and hideProgress are called on this activity, so it must outlive the task.
     */
    private MainPageUIActivity mActivity;
    private String messageContent;
    private Handler handler;
    /**
     * May be null; then no request is made, the result is null and the handler gets -100.
     */
    private File file;

    public UploadManager(MainPageUIActivity activity, String messageContent, File file, Handler handler){
        this.mActivity = activity;
        this.messageContent = messageContent;
        this.file = file;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.mActivity.showProgress(messageContent, true);
    }

    @Override
    protected String doInBackground(Void... unused) {

        String szResult = null;

        Map<String,String> params=new HashMap<String, String>();
        try {
            // If token encryption throws, access_token is left out and the upload still proceeds.
            params.put("access_token", StringUtil.DESEncrypt(StringUtil.getAccessToken(), "YOUR_KEY"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        params.put("device_id", SharedPreferencesDBUtil.getInstance().getClientDeviceId());
        // AppDroid's user info must already be set, since getName is called on it directly.
        params.put("user_name", AppDroid.getInstance().getUserInfo().getName());

        List<FormFile> fileList = new ArrayList<FormFile>();
        if(file != null) {
            // Sent under form field "photo_key" with the file's own name and content type
            // text/plain.
            FormFile formFile = new FormFile(file.getName(), file, "photo_key", "text/plain");
            fileList.add(formFile);
        }

        // The list is copied into an array because uploadFiles takes one; with no file, no request
        // is sent.
        if(fileList.size() > 0) {
            FormFile[] formFiles = new FormFile[fileList.size()];
            for(int i=0; i<fileList.size(); i++) {
                formFiles[i] = fileList.get(i);
            }
            try {
               szResult = FileUploadUtil.uploadFiles(Constants.USER_SAVE_PHOTO_URL, params, formFiles);
               // Upload and decrypt failures are only printed, not rethrown.
               szResult =  AESUtils.decrypt(szResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return szResult;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        this.mActivity.hideProgress();
        // A null or empty reply goes to the else branch and sends -100 with no obj.
        if(!TextUtils.isEmpty(response)){
            //处理返回数据
            final InfoResult infoResult = new InfoResult();
            // 数据解析
            JSONObject sResultObject = null;
            try {
                sResultObject = new JSONObject(response);
                boolean success = false;
                // Only code "0" sets success. "1", a missing code or any other value leaves it
                // false. For example, code "2" gives success false with errorCode "2".
                String errorcode =  sResultObject.optString("code");
                if (!StringUtil.isNullOrEmpty(errorcode)
                        && "0".equals(errorcode)) {
                    success = true;
                } else if (!StringUtil.isNullOrEmpty(errorcode)
                        && "1".equals(errorcode)) {
                    success = false;
                }
                infoResult.setSuccess(success);
                infoResult.setErrorCode(errorcode);
                infoResult.setMessage(sResultObject.optString("message"));
                JSONObject data = sResultObject.optJSONObject("data");

                // Only when "data" is present is the user's photo URL updated and the user
                // attached as the extra object.
                if (data != null) {
                    UserInfo userInfo = AppDroid.getInstance().getUserInfo();
                    String photoUrl = data.optString("user_photo");
                    if(!StringUtil.isNullOrEmpty(photoUrl)){
                        // Changes the shared user object in place; an empty user_photo keeps the
                        // old URL.
                        userInfo.setPhotoUrl(photoUrl);
                    }
                    infoResult.setExtraObj(userInfo);
                }
                Message msg = new Message();
                // 100 is sent whenever the JSON parses, even for failure codes, so the handler
                // must check isSuccess.
                msg.what = 100;
                msg.obj = infoResult;
                handler.sendMessage(msg);
            } catch (JSONException e) {
                // If the reply is not valid JSON, the exception is printed and the handler
                // receives no message at all.
                e.printStackTrace();
            }
        }
        else {
            Message msg = new Message();
            // -100 signals an empty reply and carries no InfoResult.
            msg.what = -100;
            handler.sendMessage(msg);
        }
    }
}
