/*
 * Collects a feedback message and contact details and posts them to the feedback server. An editor
 * action on the contact field hides the keyboard and calls send(). send() checks the message,
 * shows a loading dialog and runs addcontact on a worker thread. The worker posts DIALOG_MISS with
 * the outcome in arg1 to the handler, which closes the dialog, shows a toast and finishes the
 * screen only on success. A non-empty server response is also stored in DataCacheInMemory.
 */
package com.privolix.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privolix.ui.widget.DataCacheInMemory;
import com.privolix.ui.widget.NetUtils;
import com.privolix.ui.widget.StringHelper;
import com.privolix.warn.exception.BusapApiException;
import com.privolix.warn.exception.BusapIOException;
import com.privolix.warn.exception.BusapParseException;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class Feedback extends BaseActivity {

    /**
     * The handler's message code; arg1 carries 1 for success and 0 for failure.
     */
    public static final int DIALOG_MISS = 0x11;
    private static final String SERVER = "http://api.transit-feedback.example/interface";
    private ImageView left;
    private ImageView house;
    private EditText contactType;
    private EditText contactMessage;
    /**
     * Created once in onCreate, not cancelable, and reused as the loading indicator on each send.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        LocationService.isPlay = true;

        MobclickAgent.onError(this);//友盟统计错误
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCancelable(false);
        left = (ImageView) findViewById(R.id.left_changcity);
        house = (ImageView) findViewById(R.id.house_changcity);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        house.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Feedback.this, IndexActivity.class);
                startActivity(intent);
            }
        });
        contactMessage = (EditText) findViewById(R.id.contactMessage);
        contactType = (EditText) findViewById(R.id.contactType);
        SendOnEditorAction sendOnEditorAction = new SendOnEditorAction();
        // Only the contact field triggers sending, and any editor action counts, because actionId
        // is not checked.
        contactType.setOnEditorActionListener(sendOnEditorAction);

    }

    /**
     * Returns true whenever the request returns without throwing; network or parse failures reach
     * the caller as exceptions, and send() counts them as failure.
     */
    public boolean addcontact(String contact, String content) throws Exception {
        Map<String, String> param = new HashMap<String, String>();
        param.put("obj", "mobileClient.feedback");
        param.put("contact", contact);
        param.put("content", content);
        param.put("comeFrom", "android");
        String result = "";
        System.out.println(param.toString());
        // The cache key combines the class name, a method name taken from the current stack trace,
        // the obj value and the full parameter text, so different contact or content values get
        // different keys.
        String uniqueIndex = this.getClass().getName() + "::" + Thread.currentThread().getStackTrace()[2].getMethodName() + "@" + param.get("obj") + ":param=" + param.toString();
        System.out.println(uniqueIndex);
        if (StringHelper.isEmpty(result)) {
            // The POST blocks on the network, which is why send() calls this method only from a
            // background thread.
            result = NetUtils.formUrlGetString(SERVER, param, "POST");
            System.out.println("请求成功");
            if (!StringHelper.isEmpty(result)) {
                // Only non-empty responses are cached under uniqueIndex.
                DataCacheInMemory.mHardStringCache.put(uniqueIndex, result);
            }
        }

        return true;
    }

    private class SendOnEditorAction implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            Editable text = contactType.getEditableText();
            // Moves the cursor to the end of the contact text before sending.
            Selection.setSelection(text, text.length());
            send();
            return true;
        }
    }

    private void send() {
        final String msg = contactMessage.getText().toString();
        final String contact = contactType.getText().toString();
        // A message that is empty after trimming is rejected with a toast and no request; the
        // contact field may be left blank.
        if ("".equals(msg.trim())) {
            Toast.makeText(Feedback.this, "请输入反馈内容，谢谢", Toast.LENGTH_SHORT).show();
        } else {
            mDialog.show();
            // The loading layout is set after show(), because AlertDialog builds its own content
            // during show() and this call replaces it.
            mDialog.setContentView(R.layout.loading_process_dialog_icon);

            new Thread(new Runnable() {
                public void run() {
                    // Stays false if any exception is thrown, which the handler reports as a send
                    // failure.
                    boolean sent = false;
                    try {
                        sent = addcontact(contact, msg);
                    } catch (BusapIOException e1) {
                        e1.printStackTrace();
                    } catch (BusapParseException e1) {
                        e1.printStackTrace();
                    } catch (BusapApiException e1) {
                        e1.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    Message msg = handler.obtainMessage(DIALOG_MISS, sent ? 1 : 0, 0);
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * The field initializer runs on the main thread, so handleMessage runs there too, where it is
     * allowed to touch the dialog and show toasts.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DIALOG_MISS:
                    mDialog.dismiss();
                    // On failure the dialog closes but the screen stays open with the typed text
                    // kept, so the user can retry.
                    if (msg.arg1 == 0) {
                        Toast.makeText(Feedback.this, "发送失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Toast.makeText(Feedback.this, "发送成功，谢谢您的反馈", Toast.LENGTH_SHORT).show();
                    // The screen is closed only after a successful send.
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
