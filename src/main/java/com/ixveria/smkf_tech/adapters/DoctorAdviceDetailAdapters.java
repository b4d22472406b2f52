/*
 * Shows a fixed eight-row list of doctor advice categories. getView gives each row a title and an
 * advice code, then MyVoiceADD scans every entry in datas. It fills the row text from the entry
 * whose AdvCd matches that code and inflates one tappable voice-clip view for each non-empty audio
 * path. Entries with AdvCd 0 instead feed a two-column video grid. All clip listeners share the
 * one MyMediaPlayer built in the constructor and the adapter-level voiceAnim field, so starting
 * any clip first stops whichever clip was playing.
 */
package com.ixveria.smkf_tech.adapters;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.AudioPathBean;
import com.ixveria.smkf_tech.beans.DoctorAdviceTemplateBean;
import com.ixveria.smkf_tech.beans.HealthClassListMoreBean;
import com.ixveria.smkf_tech.beans.ItemDoctorAdviceBean;
import com.ixveria.smkf_tech.beans.VedioPathBean;
import com.ixveria.smkf_tech.ronglianyun.utils.DensityUtil;
import com.ixveria.smkf_tech.ronglianyun.view.CCPAnimImageView;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.views.MyMediaPlayer;
import com.ixveria.smkf_tech.views.SodukuGridView;

import java.util.ArrayList;
import java.util.List;

public class DoctorAdviceDetailAdapters extends BaseAdapter {
    /**
     * Advice entries, each keyed by AdvCd. setDatas swaps the list without calling
     * notifyDataSetChanged, so the rows only redraw once the caller triggers a refresh.
     */
    private List<ItemDoctorAdviceBean> datas = new ArrayList<>();
    /**
     * Used to inflate the clip views and to build the nested video adapter in MyVoiceADD; getView
     * inflates rows with the parent's context instead.
     */
    private Context context;
    private int width;
    private Dialog dialog;
    public ItemDoctorAdviceBean adviceBean = new ItemDoctorAdviceBean();
    public List<DoctorAdviceTemplateBean> Template = new ArrayList<>();
    public DoctorAdviceDetailAdapters(List<ItemDoctorAdviceBean> datas, int width, Context context, FragmentActivity activity) {
        this.datas = datas;
        this.width = width;
        this.activity = activity;
        this.context = context;
        // A single player is created per adapter and handed to every MyVoiceListener, so stopping
        // it halts whichever clip is currently sounding.
        player = new MyMediaPlayer();
    }

    public void setDatas(List<ItemDoctorAdviceBean> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // The row count is eight whatever the size of datas, one row per advice category; getView
        // maps each position to its advice code.
        return 8;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This local shadows the context field for the row inflation only.
        Context context = parent.getContext();
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.doctor_advice_detail_adapters, null);

            vh.advice_detail_title_text = (TextView) convertView.findViewById(R.id.advice_detail_title_text);
            vh.advice_detail_voice_description = (LinearLayout) convertView.findViewById(R.id.advice_detail_voice_description);
            vh.detail_voide_advice_lay = (LinearLayout) convertView.findViewById(R.id.detail_voide_advice_lay);
            vh.advice_detail_content_text = (TextView) convertView.findViewById(R.id.advice_detail_content_text);
            vh.detail_video_class_more_gridview = (SodukuGridView) convertView.findViewById(R.id.detail_video_class_more_gridview);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Rows are recycled, so the video-row layout is reset first: only position 4 shows the
        // video section and hides the text. Without this reset, a view reused from row 4 would
        // keep its text hidden.
        vh.detail_voide_advice_lay.setVisibility(View.GONE);
        vh.advice_detail_content_text.setVisibility(View.VISIBLE);
        // With null datas, a recycled row keeps its old title and content.
        if (datas != null) {
            // Positions 0–3 pass codes 1–4, position 4 passes 0, and positions 5–7 pass their own
            // number. For example, row 2 shows the entry with AdvCd 3.
            switch (position) {
                case 0:
                    vh.advice_detail_title_text.setText("就医建议");
                    MyVoiceADD(1,vh,datas);
                    break;
                case 1:
                    vh.advice_detail_title_text.setText("检查建议");
                    MyVoiceADD(2,vh,datas);
                    break;
                case 2:
                    vh.advice_detail_title_text.setText("治疗建议");
                    MyVoiceADD(3,vh,datas);
                    break;

                case 3:
                    vh.advice_detail_title_text.setText("锻炼建议");
                    MyVoiceADD(4,vh,datas);
                    break;

                case 4:
                    vh.advice_detail_title_text.setText("推荐视频");
                    vh.detail_voide_advice_lay.setVisibility(View.VISIBLE);
                    vh.advice_detail_content_text.setVisibility(View.GONE);
                    // Passing code 0 means no text or clips are filled, because the non-zero
                    // branch in MyVoiceADD never matches. The row shows only the video grid.
                    MyVoiceADD(0,vh,datas);
                    break;

                case 5:
                    vh.advice_detail_title_text.setText("饮食建议");
                    MyVoiceADD(5,vh,datas);
                    break;

                case 6:
                    vh.advice_detail_title_text.setText("作息建议");
                    MyVoiceADD(6,vh,datas);
                    break;

                case 7:
                    vh.advice_detail_title_text.setText("用药建议");
                    MyVoiceADD(7,vh,datas);
                    break;
            }
        }
        return convertView;
    }
    class ViewHolder {
        public TextView advice_detail_title_text;
        public LinearLayout advice_detail_voice_description;
        public LinearLayout detail_voide_advice_lay;
        public TextView advice_detail_content_text;
        public SodukuGridView detail_video_class_more_gridview;
    }

    class EvaviewHolder {
        public LinearLayout add_heal_top_lay;
        public LinearLayout add_voide_advice_lay;
        public LinearLayout add_botton_item_lay;
        public FrameLayout chatting_voice_play_content;
        public CCPAnimImageView voiceAnim;
        public TextView chatting_voice_play_anim_tv;
        public TextView voice_play_time;
        public LinearLayout add_voice_item;
    }

    /**
     * When several entries share AdvCd the last one's text is left, and when none match the
     * previous text stays.
     */
    public void mysetString(int AdvCd, ViewHolder vh) {
        for (int i = 0; i < datas.size(); i++) {
            ItemDoctorAdviceBean beanitem = datas.get(i);
            if (beanitem.getAdvCd()==AdvCd) {
                vh.advice_detail_content_text.setText(beanitem.getAdvCont());
            }


        }


    }

    /**
     * The datas parameter shadows the field and receives it. A row can end up with text, clips and
     * a video grid from different entries in one pass.
     */
    private void MyVoiceADD(int postion, ViewHolder vh, List<ItemDoctorAdviceBean> datas) {
        // Clears leftovers from the recycled view, so a category with no matching entry shows
        // blank text and no clips.
        vh.advice_detail_content_text.setText("");
        vh.advice_detail_voice_description.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            // AdvCd 0 carries the recommended videos
            if(datas.get(i).getAdvCd()==0){
                // This branch runs for every row, not only position 4, whenever datas holds a
                // code-0 entry. With several such entries, the grid keeps the adapter built from
                // the last one.
                List<HealthClassListMoreBean> videodatas = new ArrayList<>();
                List<VedioPathBean> VedioPathList = datas.get(i).getVedioPathList();
                if (VedioPathList != null) {
                    for (int v = 0; v < VedioPathList.size(); v++) {
                        HealthClassListMoreBean bean = new HealthClassListMoreBean();
                        // Each video becomes a bean with id 0 and an empty name; only the photo
                        // path and the video path carry over.
                        bean.setId(0);
                        bean.setPhotoPath(VedioPathList.get(v).getVideoPhotoPath());
                        bean.setVideoName("");
                        bean.setVedioPath(VedioPathList.get(v).getVedioPath());
                        videodatas.add(bean);
                    }
                    vh.detail_video_class_more_gridview.setNumColumns(2);
                    HealthClassListMoreAdapter mAdapter = new HealthClassListMoreAdapter(videodatas, context, activity,null);
                    mAdapter.setDeilboo(0);
                    vh.detail_video_class_more_gridview.setAdapter(mAdapter);
                }

          }else{
                // Only non-zero entries whose code equals this row's code are used.
                if(datas.get(i).getAdvCd()==postion){
                    // Empty content leaves the "" set at the top, so the row text stays blank.
                    if (!StringUtil.isEmpty(datas.get(i).getAdvCont())) {
                        vh.advice_detail_content_text.setText(datas.get(i).getAdvCont());
                    }
                     // Clearing again here means that if two entries share this code, only the
                     // last one's clips remain. The text from an earlier entry survives when the
                     // later one's content is empty.
                     vh.advice_detail_voice_description.removeAllViews();
                    List<AudioPathBean> AudioPathList = datas.get(i).getAudioPathList();
                    if (AudioPathList != null) {
                        for (int t = 0; t < AudioPathList.size(); t++) {
                           // Empty paths are skipped. For example, three audio paths with an empty
                           // middle one produce two clip views.
                           if (!StringUtil.isEmpty(AudioPathList.get(t).getAudioPath())) {

                                EvaviewHolder Evh = new EvaviewHolder();
                                View Evaview = LayoutInflater.from(context).inflate(R.layout.item_doctor_advice_adapters, null, false);

                                Evh.add_heal_top_lay = (LinearLayout) Evaview.findViewById(R.id.add_heal_top_lay);
                                // The shared item layout has several sections; only the voice
                                // section is shown for a clip.
                                Evh.add_heal_top_lay.setVisibility(View.GONE);
                                Evh.add_voide_advice_lay = (LinearLayout) Evaview.findViewById(R.id.add_voide_advice_lay);
                                Evh.add_voide_advice_lay.setVisibility(View.GONE);
                                Evh.add_botton_item_lay = (LinearLayout) Evaview.findViewById(R.id.add_botton_item_lay);
                                Evh.add_botton_item_lay.setVisibility(View.GONE);
                                Evh.add_voice_item = (LinearLayout) Evaview.findViewById(R.id.add_voice_item);
                                Evh.add_voice_item.setVisibility(View.VISIBLE);

                                Evh.chatting_voice_play_content = (FrameLayout) Evaview.findViewById(R.id.chatting_voice_play_content);
                                Evh.voiceAnim = (CCPAnimImageView) Evaview.findViewById(R.id.chatting_voice_anim);
                                Evh.chatting_voice_play_anim_tv = (TextView) Evaview.findViewById(R.id.chatting_voice_play_anim_tv);
                                Evh.voice_play_time = (TextView) Evaview.findViewById(R.id.voice_play_time);
                                // Each clip gets its own listener bound to its path and views, but
                                // all of them drive the same shared player.
                                Evh.chatting_voice_play_content.setOnClickListener(new MyVoiceListener(AudioPathList.get(t).getAudioPath(), Evh, player));

                                // The duration is shown with a trailing double quote, so 12 is
                                // displayed as 12".
                                Evh.voice_play_time.setText(AudioPathList.get(t).getAudioDura() + "\"");
                                // A clip starts idle with its animation stopped until it is
                                // tapped.
                                Evh.voiceAnim.stopVoiceAnimation();
                                Evh.chatting_voice_play_anim_tv.setVisibility(View.VISIBLE);

                                vh.advice_detail_voice_description.addView(Evaview);
                            }
                        }


                    }
                }


            }
        }
    }


    /**
     * The shared player, created in the constructor and used by every MyVoiceListener.
     */
    private MyMediaPlayer player;
    /**
     * Animation view of the clip tapped last, shared by all listeners. It is null until the first
     * tap, and onClick uses it both to stop the previous clip's animation and to detect a switch
     * to another clip.
     */
    public CCPAnimImageView voiceAnim;

    public class MyVoiceListener implements View.OnClickListener {
        /**
         * True means the next tap starts playback; false means this clip was started and the next
         * tap stops it.
         */
        public boolean isplay = true;
        String voicepath;
        EvaviewHolder Evh;
        /**
         * Refers to this listener itself, so the completion callback can reset its isplay flag.
         */
        MyVoiceListener voiceListener;
        MyMediaPlayer player;

        public MyVoiceListener(String voicepath, EvaviewHolder Evh, MyMediaPlayer player) {
            this.voicepath = voicepath;
            this.Evh = Evh;
            this.voiceListener = this;
            this.player = player;
        }

        public void setIsplay(boolean isplay) {
            this.isplay = isplay;
        }

        @Override
        public void onClick(View v) {
            // Whatever the shared player is running is stopped before deciding what this tap does.
            if (player.isPlaying()) {
                isplay = true;
                player.stop();
            }
            if (voiceAnim != null) {
                player.stop();
                voiceAnim.stopVoiceAnimation();
            }

            // A tap on a different clip than last time always starts playback. Example: A plays
            // (A.isplay false), then B is tapped. A is stopped and B plays. Tapping A later forces
            // A.isplay true again, so A restarts instead of stopping.
            if (voiceAnim != Evh.voiceAnim) {
                isplay = true;
            }
            voiceAnim = Evh.voiceAnim;
            if (isplay == true) {
                Evh.voiceAnim.setVoiceFrom(false);
                Evh.voiceAnim.restBackground(0);
                Evh.voiceAnim.setVoiceFrom(true);
                Evh.voiceAnim.setVisibility(View.VISIBLE);
                Evh.voiceAnim.startVoiceAnimation();
                // Sets the animation width to 10 dp converted to pixels through the activity.
                Evh.voiceAnim.setWidth(DensityUtil.fromDPToPix(activity, 10));
                player.playUrl(voicepath);
                // Registered on every start, so completion resets the clip that was started most
                // recently.
                setMediaListener(voiceListener, player, Evh);
                isplay = false;
            } else {
                // A second tap on the same playing clip stops it and arms the next tap to play
                // again.
                isplay = true;
                if (player != null) {
                    player.stop();
                    Evh.voiceAnim.stopVoiceAnimation();
                    Evh.chatting_voice_play_anim_tv.setVisibility(View.VISIBLE);
                }
            }
        }

        private void setMediaListener(final MyVoiceListener voiceListener, final MyMediaPlayer mediaPlayer, final EvaviewHolder Evh) {
            mediaPlayer.setOnVoicePlayCompletionListener(new MyMediaPlayer.OnVoicePlayCompletionListener() {
                @Override
                public void OnVoicePlayCompletion() {
                    // After playback ends, the next tap on this clip plays it again instead of
                    // trying to stop it.
                    voiceListener.setIsplay(true);
                    mediaPlayer.stop();
                    Evh.voiceAnim.stopVoiceAnimation();
                    Evh.chatting_voice_play_anim_tv.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    /**
     * Used for the dp-to-pixel conversion and passed to the nested video grid adapter.
     */
    public FragmentActivity activity;
}
