/*
 * Wraps a single-line text input placed over the game and reports its text to the native engine as
 * JSON events. Every view operation is posted to MainActivity.mHandler, so the view is built and
 * changed on that handler's thread in the order the calls were made. The constructor's build step
 * therefore runs before its own focus request and before any later SetId, SetFrame or SetText.
 * Editor done actions, Enter key releases and text changes each copy the text into m_strText and
 * send a "textfield" event carrying m_nId and a status of "done" or "edited". GetText reads that
 * copy directly, without posting.
 */
package com.engine.platformsystemaos;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class CTextFieldAOS {
    /**
     * Counts the text fields created by all instances. It is incremented before use, so the first
     * view id is 1, the second 2, and so on.
     */
    static int m_nGenId = 0;
    /**
     * Created inside the posted constructor step, so it is null until that step has run and null
     * again after RemoveView.
     */
    CCustomEditText m_EditText;
    /**
     * Kept so SetFrame can change this same params object and apply it again; it starts with the
     * constructor's defaults.
     */
    private FrameLayout.LayoutParams m_LayoutParam;
    /**
     * Last text copied from the view by an event listener; null until the first edit or done
     * event. GetText reads it from the caller's thread.
     */
    String m_strText;

    /**
     * Engine-side id placed in every event. It is 0 until the posted constructor step sets it to
     * -1, and SetId's posted step replaces it after that.
     */
    int m_nId;

    public CTextFieldAOS() {
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs in the posted step, so a SetId made right after construction, also posted,
                // still lands after this and is not overwritten.
                m_nId = -1;
                m_EditText = new CCustomEditText(MainActivity.GetThis());
                m_EditText.setSingleLine();
                m_EditText.setGravity(Gravity.BOTTOM);

                // Each field gets its own view id from the shared counter; for example, the third
                // field created gets id 3.
                m_nGenId++;
                m_EditText.setId(m_nGenId);
                m_EditText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                m_EditText.setInputType(InputType.TYPE_CLASS_TEXT);

                // Default frame before any SetFrame: 100 by 100 pixels, offset 10 from the left
                // and top. TOP gravity makes the margins act as x and y from the top-left corner.
                m_LayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                m_LayoutParam.gravity = Gravity.TOP;
                m_LayoutParam.setMargins(10, 10, 0, 0);
                m_LayoutParam.width = 100;
                m_LayoutParam.height = 100;
                // addContentView layers the field over the GL view, outside m_Layout, which is why
                // RemoveView detaches it from its actual parent.
                MainActivity.GetThis().addContentView(m_EditText, m_LayoutParam);

                m_EditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        // 키보드의 enter 입력키를 누르면 해당 이벤트 시작
                        if (actionId == EditorInfo.IME_ACTION_SEND ||
                                actionId == EditorInfo.IME_ACTION_DONE ||
                                actionId == EditorInfo.IME_ACTION_GO) {
                            // The text is copied before the event is sent, so m_strText already
                            // holds it when "done" reaches the engine.
                            m_strText = m_EditText.getText().toString();

                            Log.i("PlatformAOS", "send event");
                            SendEvent(m_nId, "done");
                            m_EditText.ShowKeyboard(false);
                            handled = true;
                        }

                        return handled;
                    }
                });

                m_EditText.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean handled = false;
                        // Only the key release counts, so one Enter press sends "done" once rather
                        // than once for down and again for up.
                        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                            m_strText = m_EditText.getText().toString();

                            SendEvent(m_nId, "done");
                            m_EditText.ShowKeyboard(false);

                            handled = true;
                        }

                        if (handled) {
                            Log.i("PlatformAOS", "send key event");
                        }

                        return handled;
                    }
                });

                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Fires for every change, including those made by SetText, so text set
                        // from code also reaches the engine as "edited".
                        m_strText = s.toString();
                        Log.i("PlatformAOS", m_strText);

                        SendEvent(m_nId, "edited");
                    }
                };

                m_EditText.addTextChangedListener(watcher);
                m_EditText.InitKeyboardStatus();
            }
        });

        RequestFocus();
    }

    /**
     * Builds a JSON object such as {"event":"textfield","id":3,"status":"done"} and hands its
     * string to the engine. A JSON error is only printed, and no event is sent.
     */
    protected void SendEvent(int id, String strStatus) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("event", "textfield");
            jsonObj.put("id", id);
            jsonObj.put("status", strStatus);
            EngineBridge.SendEvent(jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void RequestFocus() {

        // Posted after the constructor's build step, so m_EditText exists when this runs. It
        // clears and then requests focus, and asks the view to show the keyboard.
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                m_EditText.clearFocus();
                m_EditText.requestFocus();
                m_EditText.ShowKeyboard(true);
            }
        });
    }

    public void RemoveView() {
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // After this step m_EditText is null, and every other posted method here
                // dereferences it, so none of them may be called once the field is removed.
                m_EditText.clearFocus();
                m_EditText.ShowKeyboard(false);
                // Taken from the container that addContentView put it in.
                ((ViewGroup) m_EditText.getParent()).removeView(m_EditText);
                m_EditText.setVisibility(View.GONE);
                m_EditText = null;
            }
        });
    }

    public void SetFontSize(final float fSize) {
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The one-argument setTextSize takes the size in scaled pixels (sp).
                m_EditText.setTextSize(fSize);
            }
        });
    }

    public void SetInputType(final int nType) {
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // nType takes android.text.InputType flag values and replaces the TYPE_CLASS_TEXT
                // set at construction.
                m_EditText.setInputType(nType);
            }
        });
    }

    public void SetHint(final String hint) {
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                m_EditText.setHint(hint);
            }
        });
    }

    public void SetFrame(final int nX, final int nY, final int nWidth, final int nHeight) {
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Position is given as left and top margins in pixels. For example, SetFrame(50,
                // 200, 300, 80) places a 300 by 80 field 50 from the left and 200 from the top.
                m_LayoutParam.setMargins(nX, nY, 0, 0);
                m_LayoutParam.width = nWidth;
                m_LayoutParam.height = nHeight;
                m_EditText.setLayoutParams(m_LayoutParam);
            }
        });
    }

    public void SetText(final String text) {
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                m_EditText.setText(text);
            }
        });
    }

    /**
     * Returns the cached copy without touching the view. It is null before any event, and it does
     * not show a SetText still waiting in the handler queue until that text change fires.
     */
    public String GetText() {
        return m_strText;
    }

    public void SetId(final int nId) {
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Assigned on the handler thread, so events sent before this step runs still carry
                // the old id.
                m_nId = nId;
            }
        });
    }
}
