/*
 * Runs the doctor-advice entry form as a list of exactly eight fixed rows: seven text-and-voice
 * advice rows (positions 0–3 and 5–7) and one recommended-video row (position 4). Typed text goes
 * into the shared adviceBean, keyed by row. Finished voice recordings go to the fragment via
 * requestQiniuToken and come back through setvoiceString. Each voice item then plays through the
 * one shared MyMediaPlayer, and the shared voiceAnim field marks which item is animating. Template
 * picks and new templates come from the dialog opened by setTemplate, whose listeners write into
 * adviceBean through SetTextadvice. Chosen videos come back through setVideodatas.
 */
package com.ixveria.smkf_tech.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.HealthUploadDoListActivity;
import com.ixveria.smkf_tech.beans.DoctorAdviceTemplateBean;
import com.ixveria.smkf_tech.beans.HealthClassListMoreBean;
import com.ixveria.smkf_tech.beans.ItemDoctorAdviceBean;
import com.ixveria.smkf_tech.fragments.healthrecord.MyRecorder;
import com.ixveria.smkf_tech.fragments.healthrecord.UploadDoctorAdviceFragment;
import com.ixveria.smkf_tech.ronglianyun.utils.DensityUtil;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.ronglianyun.view.CCPAnimImageView;
import com.ixveria.smkf_tech.utils.JurisdictionExamine;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.MyMediaPlayer;
import com.ixveria.smkf_tech.views.SodukuGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every call to getView builds a fresh row, so all per-row state lives in the adapter fields
 * below. After any of these fields changes, notifyDataSetChanged redraws each row from them.
 */
public class UploadDoctorAdviceAdapters extends BaseAdapter {
    /**
     * Stored from the constructor and returned whole by getItem; row content is read from
     * adviceBean, voicedatas and videoadviceBean instead.
     */
    public List<ItemDoctorAdviceBean> datas;
    private int width;
    private Context context;
    private MyMediaPlayer player;
    private Dialog dialog;
    private RelativeLayout dialog_layout_one;
    private LinearLayout dialog_layout_two;
    private EditText dialog_add_conent_text;
    /**
     * Adapter-wide marker of the voice item whose animation is running. Every MyVoiceListener
     * compares against it, so a tap on one item stops the animation on another.
     */
    public CCPAnimImageView voiceAnim;
    public FragmentActivity activity;
    HashMap<Integer, EditChangedListener> lmap = new HashMap<>();//定义Hashmap对象
    /**
     * One entry per finished recording, with its advice row in AdvCd. Entries are only ever
     * appended, so a row can show several voice items.
     */
    public List<ItemDoctorAdviceBean> voicedatas = new ArrayList<>();//声音添加对象
    /**
     * Holds the typed or template text per row in getMapAdvCont (row index to text, null when
     * empty) and the last voice path per row type in getMapFilePath.
     */
    public ItemDoctorAdviceBean adviceBean = new ItemDoctorAdviceBean();
    /**
     * Stores the chosen videos as three parallel lists (ids, photo paths, names). Index i in each
     * list describes the same video.
     */
    public ItemDoctorAdviceBean videoadviceBean = new ItemDoctorAdviceBean();
    private UploadDoctorAdviceFragment uploadDoctorAdviceFragment;
    public List<DoctorAdviceTemplateBean> Template = new ArrayList<>();
    //视频列表信息
    List<HealthClassListMoreBean> videodatas = new ArrayList<>();//视频添加对象
    /**
     * Row whose EditText was last touched, or -1 before any touch; getView gives focus back to
     * this row after each redraw.
     */
    private int index = -1;

    /**
     * Replaces the video list and rebuilds the three parallel lists of videoadviceBean from it, so
     * their lengths always equal videodatas.size(). For example, two chosen videos give three
     * lists of length 2.
     */
    public void setVideodatas(List<HealthClassListMoreBean> videodatas) {
        this.videodatas = videodatas;
        ItemDoctorAdviceBean videoadviceBean = this.videoadviceBean;//存储上传视频的图片等
        // Clearing first keeps a new selection from being appended to the old one.
        videoadviceBean.getPoId().clear();
        videoadviceBean.getPhotoPath().clear();
        videoadviceBean.getVideoName().clear();
        for (int i = 0; i < videodatas.size(); i++) {
            videoadviceBean.getPoId().add(videodatas.get(i).getId());
            videoadviceBean.getPhotoPath().add(videodatas.get(i).getPhotoPath());
            videoadviceBean.getVideoName().add(videodatas.get(i).getVideoName());
        }

    }

    public ItemDoctorAdviceBean getVideoadviceBean() {
        return videoadviceBean;
    }

    public void setVideoadviceBean(ItemDoctorAdviceBean videoadviceBean) {
        this.videoadviceBean = videoadviceBean;
    }

    public ItemDoctorAdviceBean getAdviceBean() {
        return adviceBean;
    }

    /**
     * Called with a row type once a recording has been handled. The map keeps only the newest path
     * for that type, while voicedatas gains one more entry, so the redraw shows every recording
     * made for the row.
     */
    public void setvoiceString(int type, String voicepath, int recodeTime) {
        adviceBean.getMapFilePath().put(type, voicepath);
        //存储语音的地址
        ItemDoctorAdviceBean vedioBean = new ItemDoctorAdviceBean();
        vedioBean.setAdvCd(type);
        vedioBean.setFilePath(voicepath);
        vedioBean.setFilePathtime(recodeTime);
        voicedatas.add(vedioBean);
        notifyDataSetChanged();
    }

    public List<ItemDoctorAdviceBean> getVoicedatas() {
        return voicedatas;
    }

    /**
     * Stores the templates for the list click handler, which indexes Template by click position,
     * then opens the template dialog for the same type.
     */
    public void setTemplate(List<DoctorAdviceTemplateBean> template, int type) {
        Template = template;
        showDialog_Layout(context, width, template, type);
    }

    /**
     * The MyMediaPlayer made here is shared by every voice item across all rows.
     */
    public UploadDoctorAdviceAdapters(List<ItemDoctorAdviceBean> datas, int width, Context context, FragmentActivity activity) {
        this.datas = datas;
        this.activity = activity;
        this.width = width;
        this.context = context;
        player = new MyMediaPlayer();
    }

    public void setUploadDoctorAdviceFragment(UploadDoctorAdviceFragment uploadDoctorAdviceFragment) {
        this.uploadDoctorAdviceFragment = uploadDoctorAdviceFragment;
    }

    @Override
    public int getCount() {
        // The form always has eight rows whatever the size of datas; the switch in getView gives
        // each position its title and hint.
        return 8;
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole list whatever the position.
        return datas;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Uses the parent's context, which the position 4 branch casts to Activity, so the list
        // must sit in an Activity.
        Context context = parent.getContext();
        ViewHolder vh;

        //每次都重新生成行视图，不复用convertView
        vh = new ViewHolder();
        // A new row is inflated on every call instead of reusing convertView, so voice items added
        // by MyVoiceADD never pile up on a recycled view.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_doctor_advice_adapters, null);
        vh.item_doctor_title_text = (TextView) convertView.findViewById(R.id.item_doctor_title_text);
        vh.item_doctor_voice_lay = (LinearLayout) convertView.findViewById(R.id.item_doctor_voice_lay);
        vh.add_voide_advice_lay = (LinearLayout) convertView.findViewById(R.id.add_voide_advice_lay);
        vh.add_voice_description = (LinearLayout) convertView.findViewById(R.id.add_voice_description);
        vh.add_doctor_video_advice_lay = (LinearLayout) convertView.findViewById(R.id.add_doctor_video_advice_lay);
        vh.item_doctor_edittext = (EditText) convertView.findViewById(R.id.item_doctor_edittext);
        vh.item_doctor_template_lay = (LinearLayout) convertView.findViewById(R.id.item_doctor_template_lay);
        vh.video_add_lay_item = (LinearLayout) convertView.findViewById(R.id.video_add_lay_item);
        vh.add_video_class_more_gridview = (SodukuGridView) convertView.findViewById(R.id.add_video_class_more_gridview);
        // Each row gets its own grid adapter over the shared videodatas list, with setDeilboo(2)
        // as the mode the grid is built with.
        vh.mAdapter = new HealthClassListMoreAdapter(videodatas, context, activity, UploadDoctorAdviceAdapters.this);
        vh.mAdapter.setDeilboo(2);
        vh.add_video_class_more_gridview.setAdapter(vh.mAdapter);
        convertView.setTag(vh);
        //初始化相关内容
        vh.item_doctor_voice_lay.setLongClickable(true);
        vh.item_doctor_edittext.setVisibility(View.VISIBLE);
        vh.add_voide_advice_lay.setVisibility(View.GONE);
        vh.item_doctor_template_lay.setVisibility(View.VISIBLE);
        vh.item_doctor_voice_lay.setVisibility(View.VISIBLE);
        //模版添加点击事件
        vh.item_doctor_template_lay.setOnClickListener(new MyTemplateListen(position, vh));

        // Video row: it drops the focus of any view in the Activity and shows the video area; the
        // row's text, voice and template parts are hidden in the switch below.
        if (position == 4) {
            View currentFocus = ((Activity) context).getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
            vh.add_voide_advice_lay.setVisibility(View.VISIBLE);
            //视频添加的适配器处理
            if (videoadviceBean.getPoId().size() > 0) {
                ArrayList<Integer> poId = videoadviceBean.getPoId();
                ArrayList<String> PhotoPath = videoadviceBean.getPhotoPath();
                ArrayList<String> VideoName = videoadviceBean.getVideoName();
                vh.add_video_class_more_gridview.setNumColumns(2);
                // Clearing the list in place keeps the reference the grid adapter was given, so
                // the grid shows the refilled items.
                videodatas.clear();
                for (int i = 0; i < poId.size(); i++) {
                    HealthClassListMoreBean bean = new HealthClassListMoreBean();
                    bean.setId(poId.get(i));
                    bean.setPhotoPath(PhotoPath.get(i));
                    bean.setVideoName(VideoName.get(i));
                    videodatas.add(bean);

                }
            }
        } else {
            //长按事件处理的Listener
            vh.item_doctor_voice_lay.setOnTouchListener(new MyVoiceListen(position));
            //监控输入框事件
            vh.item_doctor_edittext.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Only the finger lift records the row. Returning false lets the EditText
                    // still place its cursor and open the keyboard.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        index = position;
                    }
                    return false;
                }
            });
            // The watcher is attached before setText, so restoring the text also runs
            // afterTextChanged and writes the same value back; empty text is stored as null.
            vh.item_doctor_edittext.addTextChangedListener(new EditChangedListener(position));
            // Restores the row's text from adviceBean, since the inflated EditText starts empty.
            vh.item_doctor_edittext.setText(adviceBean.getMapAdvCont().get(position));
            MyVoiceADD(position, vh, voicedatas);//语音动画的添加
            // Focus is cleared on every text row and only the row equal to index takes it back, so
            // after notifyDataSetChanged one row at most, the last touched, holds focus.
            vh.item_doctor_edittext.clearFocus();
            if (index != -1 && index == position) {
                vh.item_doctor_edittext.requestFocus();
            }
        }
        //其他具体类型添加
        switch (position) {
            case 0:
                vh.item_doctor_title_text.setText("就医建议");
                vh.item_doctor_edittext.setHint("用户是否需要前往医院就诊，什么时候复诊？");
                break;
            case 1:
                vh.item_doctor_title_text.setText("检查建议");
                vh.item_doctor_edittext.setHint("用户就医后，是否需要做检查？需要做哪些检查？");
                break;
            case 2:
                vh.item_doctor_title_text.setText("治疗建议");
                vh.item_doctor_edittext.setHint("您建议用户做哪些治疗，能够缓解他不适症状？");
                break;
            case 3:
                vh.item_doctor_title_text.setText("康复建议");
                vh.item_doctor_edittext.setHint("您建议用户做哪些运动，能够缓解他不适症状？");
                break;
            // Position 4 shows neither text, voice nor template, and its add button opens the
            // video picker.
            case 4:
                vh.item_doctor_title_text.setText("推荐视频");
                vh.add_voide_advice_lay.setVisibility(View.VISIBLE);
                vh.item_doctor_template_lay.setVisibility(View.GONE);
                vh.item_doctor_edittext.setVisibility(View.GONE);
                vh.item_doctor_voice_lay.setVisibility(View.GONE);
                vh.add_voice_description.setVisibility(View.GONE);
                //视频添加的点击事件处理
                vh.add_doctor_video_advice_lay.setOnClickListener(new MyvideoADD(activity));
                break;
            case 5:
                vh.item_doctor_title_text.setText("饮食建议");
                vh.item_doctor_edittext.setHint("您建议用户吃哪些食物，能否帮助用户更好的调理身体，达到康复目的？");
                break;
            case 6:
                vh.item_doctor_title_text.setText("作息建议");
                vh.item_doctor_edittext.setHint("您建议用户怎么作息，更有利于病情的康复？");
                break;
            case 7:
                vh.item_doctor_title_text.setText("用药建议");
                vh.item_doctor_edittext.setHint("推荐用户使用一些药品，来缓解疾病带来的不适吧！");
                break;
        }
        return convertView;
    }

    /**
     * 语音播放的功能
     */
    public class MyVoiceListener implements View.OnClickListener {
        /**
         * Points back at this listener so the completion callback can reset isplay on the same
         * object.
         */
        MyVoiceListener voiceListener;
        /**
         * True means the next tap starts playback; it turns false while this item plays.
         */
        public boolean isplay = true;
        String voicepath;//播放语音的地址
        EvaviewHolder Evh;
        MyMediaPlayer player;

        public void setIsplay(boolean isplay) {
            this.isplay = isplay;
        }

        public MyVoiceListener(String voicepath, EvaviewHolder Evh, MyMediaPlayer player) {
            this.voicepath = voicepath;
            this.Evh = Evh;
            this.voiceListener = this;
            this.player = player;
        }

        @Override
        public void onClick(View v) {
            // Works out the tap. With this item playing, isplay becomes false and the tap stops
            // it. With another item playing, isplay becomes true, that item stops and this one
            // starts. With nothing playing, a new item starts.
            if (player.isPlaying()) {
                isplay = voiceAnim != Evh.voiceAnim;
                player.stop();
            }
            if (voiceAnim != null) {
                player.stop();
                voiceAnim.stopVoiceAnimation();
            }
            // A tap on a different item than the one last animated always starts playback, even if
            // this item's isplay was left false.
            if (voiceAnim != Evh.voiceAnim) {
                isplay = true;
            }
            // Taken over before playback so the next tap on any item can stop this animation.
            voiceAnim = Evh.voiceAnim;

            // Resets the animation frame, shows and starts it, then plays the file and registers
            // the completion hook; isplay turns false so the next tap on this item stops it.
            if (isplay) {
                Evh.voiceAnim.setVoiceFrom(false);
                Evh.voiceAnim.restBackground(0);
                Evh.voiceAnim.setVoiceFrom(true);
                Evh.voiceAnim.setVisibility(View.VISIBLE);
                Evh.voiceAnim.startVoiceAnimation();
                Evh.voiceAnim.setWidth(DensityUtil.fromDPToPix(activity, 10));
                player.playUrl(voicepath);
                setMediaListener(voiceListener, player, Evh);
                isplay = false;
            } else {
                isplay = true;
                if (player != null) {
                    player.stop();
                    Evh.voiceAnim.stopVoiceAnimation();
                    Evh.chatting_voice_play_anim_tv.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * On completion, isplay is reset so the next tap plays again, and the item's idle label is
         * shown.
         */
        private void setMediaListener(final MyVoiceListener voiceListener, final MyMediaPlayer mediaPlayer, final EvaviewHolder Evh) {
            mediaPlayer.setOnVoicePlayCompletionListener(new MyMediaPlayer.OnVoicePlayCompletionListener() {
                @Override
                public void OnVoicePlayCompletion() {
                    voiceListener.setIsplay(true);
                    mediaPlayer.stop();
                    Evh.voiceAnim.stopVoiceAnimation();
                    Evh.chatting_voice_play_anim_tv.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Views of one advice row, filled in getView. Each row gets a new holder because rows are not
     * reused.
     */
    class ViewHolder {
        public TextView item_doctor_title_text;//标题
        public EditText item_doctor_edittext;//输入框
        public LinearLayout item_doctor_voice_lay;//录音的功能
        public LinearLayout add_voide_advice_lay;//总的视频添加
        public LinearLayout add_doctor_video_advice_lay;//视频选中
        public LinearLayout item_doctor_template_lay;
        public LinearLayout add_voice_description;//添加语音的描述简略版Lay
        public LinearLayout video_add_lay_item;

        public SodukuGridView add_video_class_more_gridview;
        HealthClassListMoreAdapter mAdapter;//适配器对象

    }

    /**
     * Views of one voice item. The item reuses the advice row layout with every part hidden except
     * the voice bar.
     */
    class EvaviewHolder {

        public LinearLayout add_heal_top_lay;
        public LinearLayout add_voide_advice_lay;
        public LinearLayout add_botton_item_lay;
        public LinearLayout add_voice_item;
        public FrameLayout chatting_voice_play_content;
        public CCPAnimImageView voiceAnim;
        public TextView chatting_voice_play_anim_tv;
        public TextView voice_play_time;

    }

    /**
     * 输入框内容变化时保存建议内容
     */
    private class EditChangedListener implements TextWatcher {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        private final int charMaxNum = 10;
        /**
         * Row position used as the key in the content map of adviceBean.
         */
        int pos;

        public EditChangedListener(int POs) {
            this.pos = POs;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stores null instead of an empty string, so an empty row has no text entry; any other
            // text overwrites the row's entry on each change.
            if (StringUtil.isEmpty(s.toString())) {
                adviceBean.getMapAdvCont().put(pos, null);
            } else {
                adviceBean.getMapAdvCont().put(pos, s.toString());
            }

        }
    }

    /**
     * 处理语音的问题
     */
    private class MyVoiceListen implements View.OnTouchListener {

        /**
         * The worker loop ends recording when recodeTime reaches 60 seconds.
         */
        private int MAX_TIME = 60; // 最长录制时间，单位秒，0为无时间限制
        private int MIX_TIME = 3; // 最短录制时间，单位秒，0为无时间限制，建议不要小于3秒
        private int RECORD_NO = 0; // 不在录音
        private int RECORD_ING = 1; // 正在录音
        private int RECODE_ED = 2; // 完成录音

        private MyRecorder recorder;
        private Thread timeThread;
        private Thread barThread;
        private Dialog dialogvoice;
        private TextView timeText;//展示时间

        /**
         * Recording state, one of RECORD_NO, RECORD_ING or RECODE_ED. The worker loop runs only
         * while it equals RECORD_ING.
         */
        private int RECODE_STATE = 0; // 录音的状态
        /**
         * Recording length in seconds, advanced by 0.2 every 200 ms by the worker thread, so 3
         * seconds is about 15 ticks.
         */
        private float recodeTime = 0.0f;
        private double voiceValue = 0.0; // 音量的
        private boolean playState = false; // 播放状态
        int position;
        private ImageView dialog_image;//语音动画
        private TextView dialog_tv;


        public MyVoiceListen(int position) {
            this.position = position;
        }

        /**
         * 动画功能的显示
         */
        private Runnable ImageThread = new Runnable() {
            @Override
            public void run() {
                // Restarts the count for each new recording, then samples the recorder's amplitude
                // five times a second until the state leaves RECORD_ING.
                recodeTime = 0.0f;
                while (RECODE_STATE == RECORD_ING) {
                    // Sends message 16 once the length reaches MAX_TIME, so the handler can end
                    // the recording on the thread that owns the dialog.
                    if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
                        handler.sendEmptyMessage(16);
                    } else {
                        try {
                            Thread.sleep(200);
                            // Counts by fractions, so 60 seconds is reached after about 300 ticks,
                            // with float rounding.
                            recodeTime += 0.2;
                            if (RECODE_STATE == RECORD_ING) {
                                voiceValue = recorder.getAmplitude();
                                handler.sendEmptyMessage(17);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Created while the listener is built in getView on the main thread, so it is bound to
            // the main looper. Dialog, recorder and fragment calls from both messages therefore
            // run there instead of on the worker thread.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Ends a recording that hit the time limit. The checks match VoiceStop,
                        // but the fragment upload is preceded by a toast with the whole seconds.
                        case 16:
                            if (RECODE_STATE == RECORD_ING) {
                                RECODE_STATE = RECODE_ED;
                                if (dialogvoice.isShowing()) {
                                    dialogvoice.dismiss();
                                }
                                recorder.stop();
                                voiceValue = 0.0;
                                // Below MIX_TIME the recording is dropped: the too-short hint
                                // shows and is dismissed 2000 ms later by a Timer.
                                if (recodeTime < MIX_TIME) {
                                    showVoiceDialog(0);
                                    Timer mTimer = new Timer();
                                    TimerTask mTimerTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                            if (dialogvoice.isShowing()) {
                                                dialogvoice.dismiss();
                                            }
                                        }
                                    };
                                    mTimer.schedule(mTimerTask, 2000);
                                    RECODE_STATE = RECORD_NO;
                                } else {
                                    ToastUtil.show("录音时间:" + (int) recodeTime);
                                    // The length is cut to whole seconds, so 3.8 seconds is passed
                                    // as 3.
                                    uploadDoctorAdviceFragment.requestQiniuToken(position, recorder.getPath(), (int) recodeTime);
                                }
                            }
                            break;
                        case 17:
                            float temp = MAX_TIME - recodeTime;
                            // Redraws the level image from the voiceValue sampled by the worker
                            // thread.
                            setDialogImage();//动画处理
                            break;
                    }
                }
            };
        };

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Holding the voice area records and lifting the finger ends the recording. Returning
            // true is what keeps delivering MOVE and UP events after DOWN.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Recording starts only if JurisdictionExamine reports the permission; without
                    // it, the later UP only calls VoiceStop, which does nothing when not
                    // recording.
                    boolean permission = JurisdictionExamine.isHasPermission(activity);
                    if (permission) {
                        VoiceStart();

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    VoiceStop(position);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging more than 100 pixels above or below the view's top ends the
                    // recording as if the finger were lifted.
                    if (event.getY() < -100) {
                        VoiceStop(position);
                    } else if (event.getY() > 100) {
                        VoiceStop(position);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    VoiceStop(position);
                    break;
            }
            return true;
        }

        /**
         * 开始录音操作
         */
        private void VoiceStart() {
            // Without mounted external storage, a toast asks for an SD card and no recording
            // starts.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Log.i("TestFile",
                        "SD card is not avaiable/writeable right now.");
                ToastUtils.showToastShort(activity, "无SD卡，请插入SD卡后再试");
                return;
            } else if (RECODE_STATE != RECORD_ING) {
                // The recorder is named after the current time as year, month, day, underscore,
                // then 12-hour hour, minute and second; a DOWN while already recording is ignored.
                DateFormat format = new DateFormat();
                String name = "" + format.format("yyyyMMdd_hhmmss",
                        Calendar.getInstance(Locale.CHINA));

                // State is set to RECORD_ING before the thread starts, since the worker loop exits
                // at once on any other state.
                recorder = new MyRecorder(name);
                RECODE_STATE = RECORD_ING;
                showVoiceDialog(1);
                recorder.start();
                myThread();
            }
        }

        /**
         * 录音界面显示
         *
         * @param aatype 0为录音过短提示，1为录音动画
         */
        private void showVoiceDialog(int aatype) {
            // Builds a new full-screen, untitled dialog each time and stores it in dialogvoice,
            // which VoiceStop, the handler and the timers dismiss. Type 0 shows only the too-short
            // hint, 1 only the level area, and any other value leaves both as laid out.
            dialogvoice = new Dialog(activity, R.style.DialogStyle);
            dialogvoice.requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示标题
            dialogvoice.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialogvoice.setContentView(R.layout.voice_rcd_hint_window3);
            // 初始化控件
            LinearLayout voice_rcd_hint_tooshort = (LinearLayout) dialogvoice
                    .findViewById(R.id.voice_rcd_hint_tooshort);
            RelativeLayout voice_rcd_hint_anim_area = (RelativeLayout) dialogvoice
                    .findViewById(R.id.voice_rcd_hint_anim_area);

            switch (aatype) {
                case 0:
                    voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
                    voice_rcd_hint_anim_area.setVisibility(View.GONE);
                    break;
                case 1:
                    voice_rcd_hint_tooshort.setVisibility(View.GONE);
                    voice_rcd_hint_anim_area.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }

            dialog_image = (ImageView) dialogvoice
                    .findViewById(R.id.voice_rcd_hint_anim);
            dialog_tv = (TextView) dialogvoice
                    .findViewById(R.id.voice_rcd_normal_wording);
            // dialog_image must be bound before the first message 17 arrives, because
            // setDialogImage draws into it.
            dialogvoice.show();
        }

        /**
         * 录音动画线程
         */
        private void myThread() {

            // A new thread for each recording; it ends on its own once RECODE_STATE leaves
            // RECORD_ING.
            timeThread = new Thread(ImageThread);
            timeThread.start();
        }

        /**
         * 录音动画实现
         */
        void setDialogImage() {
            // Maps the amplitude to one of seven level images, e.g. 1000 falls between 800 and
            // 3200 and shows amp3. A value exactly on a bound such as 800, or 28000 and above,
            // matches no branch and keeps the current image.
            if (voiceValue < 200.0) {
                dialog_image.setImageResource(R.drawable.amp1);
            } else if (voiceValue > 200.0 && voiceValue < 800) {
                dialog_image.setImageResource(R.drawable.amp2);
            } else if (voiceValue > 800 && voiceValue < 3200) {
                dialog_image.setImageResource(R.drawable.amp3);
            } else if (voiceValue > 3200 && voiceValue < 5000) {
                dialog_image.setImageResource(R.drawable.amp4);
            } else if (voiceValue > 5000 && voiceValue < 10000) {
                dialog_image.setImageResource(R.drawable.amp5);
            } else if (voiceValue > 10000 && voiceValue < 17000) {
                dialog_image.setImageResource(R.drawable.amp6);
            } else if (voiceValue > 17000 && voiceValue < 28000) {
                dialog_image.setImageResource(R.drawable.amp7);
            }
        }

        /**
         * 停止录音
         */
        private void VoiceStop(int position) {
            // Works only while recording, so repeated UP, MOVE or CANCEL events after the first
            // stop do nothing.
            if (RECODE_STATE == RECORD_ING) {
                RECODE_STATE = RECODE_ED;
                if (dialogvoice.isShowing()) {
                    dialogvoice.dismiss();
                }
                recorder.stop();
                voiceValue = 0.0;
                // State is reset to RECORD_NO at once, so a new recording can start while the
                // too-short hint is still on screen.
                if (recodeTime < MIX_TIME) {
                    RECODE_STATE = RECORD_NO;
                    showVoiceDialog(0);
                    Timer mTimer = new Timer();
                    TimerTask mTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (dialogvoice.isShowing()) {
                                dialogvoice.dismiss();
                            }
                        }
                    };
                    mTimer.schedule(mTimerTask, 2000);
                } else {
                    // Hands the row, the recorded file path and the whole-second length to the
                    // fragment. Here the fragment takes over, and setvoiceString is the method
                    // that adds the voice item.
                    uploadDoctorAdviceFragment.requestQiniuToken(position, recorder.getPath(), (int) recodeTime);

                }
            }
        }
    }

    //模板适配器
    private class MyTemplateListen implements View.OnClickListener {
        int position;
        ViewHolder vh;

        public MyTemplateListen(int position, ViewHolder vh) {
            this.position = position;
            this.vh = vh;
        }

        @Override
        public void onClick(View v) {
            // Converts the row to the template type that SetTextadvice expects. Rows 0–3 send 1–4,
            // row 4 sends 0, and rows 5–7 send their own index, e.g. row 2 asks for type 3, stored
            // back at key 2.
            switch (position) {
                case 0:
                case 1:
                case 2:
                case 3:
                    uploadDoctorAdviceFragment.GetMedicalRecordPhotoType(position + 1);
                    break;
                case 4:
                    uploadDoctorAdviceFragment.GetMedicalRecordPhotoType(0);
                    break;
                default:
                    uploadDoctorAdviceFragment.GetMedicalRecordPhotoType(position);
                    break;
            }
        }
    }


    /**
     * 视频添加点击事件
     */
    private class MyvideoADD implements View.OnClickListener {
        FragmentActivity activity;

        public MyvideoADD(FragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Hides the keyboard before leaving the screen, so it does not stay over the video
            // picker.
            hintKbTwo(activity);
            // Both branches put the same id list under "PoId", so the picker always gets the
            // current selection, empty when nothing is chosen yet.
            Intent itMessage = new Intent(activity, HealthUploadDoListActivity.class);
            if (videoadviceBean.getPoId().size() > 0) {
                itMessage.putIntegerArrayListExtra("PoId", videoadviceBean.getPoId());
            } else {
                itMessage.putIntegerArrayListExtra("PoId", videoadviceBean.getPoId());
            }
            // Started through the fragment with request code 273, so the result goes to the
            // fragment's onActivityResult.
            uploadDoctorAdviceFragment.startActivityForResult(itMessage, 273);
        }
    }

    /**
     * 录音描述完成后添加对应位置的语音条目
     */
    private void MyVoiceADD(int position, ViewHolder vh, List<ItemDoctorAdviceBean> voicedatas) {
        // Adds one voice item for each recording whose AdvCd equals this row, in recording order.
        for (int i = 0; i < voicedatas.size(); i++) {

            if (voicedatas.get(i).getAdvCd() == position) {
                final EvaviewHolder Evh = new EvaviewHolder();
                // Inflates a full advice row, then hides its title, video and bottom parts,
                // leaving only the voice bar visible.
                View Evaview = LayoutInflater.from(context).inflate(R.layout.item_doctor_advice_adapters, null, false);
                //需要删除的
                Evh.add_heal_top_lay = (LinearLayout) Evaview.findViewById(R.id.add_heal_top_lay);
                Evh.add_heal_top_lay.setVisibility(View.GONE);
                Evh.add_voide_advice_lay = (LinearLayout) Evaview.findViewById(R.id.add_voide_advice_lay);
                Evh.add_voide_advice_lay.setVisibility(View.GONE);
                Evh.add_botton_item_lay = (LinearLayout) Evaview.findViewById(R.id.add_botton_item_lay);
                Evh.add_botton_item_lay.setVisibility(View.GONE);

                Evh.add_voice_item = (LinearLayout) Evaview.findViewById(R.id.add_voice_item);
                Evh.add_voice_item.setVisibility(View.VISIBLE);//显示语音消息
                Evh.chatting_voice_play_content = (FrameLayout) Evaview.findViewById(R.id.chatting_voice_play_content);
                Evh.voiceAnim = (CCPAnimImageView) Evaview.findViewById(R.id.chatting_voice_anim);
                Evh.chatting_voice_play_anim_tv = (TextView) Evaview.findViewById(R.id.chatting_voice_play_anim_tv);//语音动画
                Evh.voice_play_time = (TextView) Evaview.findViewById(R.id.voice_play_time);
                // Each item gets its own listener with its file path and holder, but all items
                // share the adapter's player.
                Evh.chatting_voice_play_content.setOnClickListener(new MyVoiceListener(voicedatas.get(i).getFilePath(), Evh, player));
                // Shows the length as whole seconds followed by a double quote, e.g. 12 becomes
                // 12".
                Evh.voice_play_time.setText(voicedatas.get(i).getFilePathtime() + "\"");
                Evh.voiceAnim.stopVoiceAnimation();

                Evh.chatting_voice_play_anim_tv.setVisibility(View.VISIBLE);
                // The item is added to the row's description area, which is why the video row
                // turns that area off.
                vh.add_voice_description.addView(Evaview);
            }
        }

    }

    //显示模板等内容
    private void showDialog_Layout(Context context, int width, List<DoctorAdviceTemplateBean> template, int type) {
        // Opens on the template list (layout two) with the free-text area (layout one) hidden.
        // Clicking the position one past the last template switches between them.
        View contentView1 = LayoutInflater.from(context).inflate(R.layout.dialog_doctor_advicea_layout, null);
        ListView doctor_item_advicea_li = (ListView) contentView1.findViewById(R.id.doctor_item_advicea_li);
        dialog_layout_one = (RelativeLayout) contentView1.findViewById(R.id.dialog_layout_one);
        dialog_layout_two = (LinearLayout) contentView1.findViewById(R.id.dialog_layout_two);
        LinearLayout dialog_add_button_lay = (LinearLayout) contentView1.findViewById(R.id.dialog_add_button_lay);
        TextView dialog_add_title_text = (TextView) contentView1.findViewById(R.id.dialog_add_title_text);
        dialog_add_conent_text = (EditText) contentView1.findViewById(R.id.dialog_add_conent_text);
        ImageView dialog_add_cleac_img = (ImageView) contentView1.findViewById(R.id.dialog_add_cleac_img);
        dialog_layout_two.setVisibility(View.VISIBLE);
        dialog_layout_one.setVisibility(View.GONE);
        // Sets up the click, add and close handlers for this type, then sets the title and hint by
        // type. Types outside 1–7 keep the layout's own text.
        DoctorItemAdviceaAdapter adapter = new DoctorItemAdviceaAdapter(template);
        doctor_item_advicea_li.setAdapter(adapter);
        //listview的点击事件处理
        doctor_item_advicea_li.setOnItemClickListener(new MyOnItemListener(context, type));
        //添加的button事件
        dialog_add_button_lay.setOnClickListener(new MyAddButtonListener(context, type));
        dialog_add_cleac_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Log.e("now", "type:" + type);
        switch (type) {
            case 1:
                dialog_add_title_text.setText("新增就医建议");
                dialog_add_conent_text.setHint("请输入就医建议内容");
                break;
            case 2:
                dialog_add_title_text.setText("新增检查建议");
                dialog_add_conent_text.setHint("请输入检查建议内容");
                break;
            case 3:
                dialog_add_title_text.setText("新增治疗建议");
                dialog_add_conent_text.setHint("请输入治疗建议内容");
                break;
            case 4:
                dialog_add_title_text.setText("新增锻炼建议");
                dialog_add_conent_text.setHint("请输入锻炼建议内容");
                break;
            case 5:
                dialog_add_title_text.setText("新增饮食建议");
                dialog_add_conent_text.setHint("请输入饮食建议内容");
                break;
            case 6:
                dialog_add_title_text.setText("新增作息建议");
                dialog_add_conent_text.setHint("请输入作息建议内容");
                break;
            case 7:
                dialog_add_title_text.setText("新增用药建议");
                dialog_add_conent_text.setHint("请输入用药建议内容");
                break;
        }
        // The dialog is 7/8 of the width given to the constructor, e.g. 1080 pixels gives 945.
        showDialog(context, contentView1, width * 7 / 8);
    }

    private void showDialog(Context context1, View contentView, int widths) {
        // A new dialog is stored in the shared field each time, so the template handlers cancel
        // the most recently shown one.
        dialog = new Dialog(context1, R.style.NormalDialog2);
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                widths, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 填写完成数据后处理相应的UI变化
     */
    public void SetTextadvice(int pos, String aaString) {
        // Converts a template type back to a row key, skipping video row 4. Types 1–4 go to rows
        // 0–3 and 5–7 to rows 5–7, so type 4 lands in row 3. Any other type is ignored.
        switch (pos) {
            case 1:
            case 2:
            case 3:
            case 4:
                adviceBean.getMapAdvCont().put((pos - 1), aaString);
                break;
            case 5:
            case 6:
            case 7:
                adviceBean.getMapAdvCont().put((pos), aaString);
                break;
        }
    }

    /**
     * 强制隐藏输入法键盘
     *
     * @param activity 当前界面
     */
    public static void hintKbTwo(Activity activity) {
        // Hides the keyboard only if the input method is active and the focused view has a window
        // token.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && activity.getCurrentFocus() != null) {
            if (activity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(activity
                                .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * listview的item的点击事件处理
     */
    private class MyOnItemListener implements AdapterView.OnItemClickListener {
        int type;
        Context context;

        public MyOnItemListener(Context context, int type) {
            this.type = type;
            this.context = context;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position equal to Template.size(), one past the last template, switches to the
            // free-text area. Any other position copies that template into the row, redraws and
            // closes the dialog.
            if (position == Template.size()) {
                dialog_layout_two.setVisibility(View.GONE);
                dialog_layout_one.setVisibility(View.VISIBLE);
            } else {
                SetTextadvice(type, Template.get(position).getContent());
                notifyDataSetChanged();
                dialog.cancel();
            }
        }
    }

    /**
     * Button添加的处理事件
     */
    private class MyAddButtonListener implements View.OnClickListener {
        Context context;
        int type;

        public MyAddButtonListener(Context context, int type) {
            this.context = context;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // Empty input only shows a toast asking for content, and the dialog stays open.
            // Otherwise the text is sent to the fragment as a new template and also written into
            // the row at once.
            String AdvCont = dialog_add_conent_text.getText().toString();
            if (StringUtil.isEmpty(AdvCont)) {
                ToastUtil.show("请输入内容");
            } else {
                //添加建议模板后台请求
                uploadDoctorAdviceFragment.AdviceTemplateAddByDoctor(type, AdvCont);
                SetTextadvice(type, AdvCont);
                notifyDataSetChanged();
                dialog.cancel();

            }
        }
    }
}
