package cz.mitador.martinmatousek.fdbcztvprogram.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;

import cz.mitador.martinmatousek.fdbcztvprogram.FdbHelper;
import cz.mitador.martinmatousek.fdbcztvprogram.R;
import cz.mitador.martinmatousek.fdbcztvprogram.TvItem;

/**
 * A Button used as one program cell on the timeline. Its position and width come from the
 * program's minutes multiplied by the pixels-per-minute value scale.
 */
public class TimelineView extends Button {
    //region Variables
    private static int[] bars = {R.color.transparent,
            R.drawable.timeline_bar1, R.drawable.timeline_bar2,
            R.drawable.timeline_bar3, R.drawable.timeline_bar4};
    /**
     * Index 0 repeats index 1, so that type values 0 to 9 can be used directly as indexes. Any
     * type outside that range throws an exception.
     */
    private static int[] mTypes = {R.drawable.timeline_back_1, R.drawable.timeline_back_1,
            R.drawable.timeline_back_2, R.drawable.timeline_back_3,
            R.drawable.timeline_back_4, R.drawable.timeline_back_5,
            R.drawable.timeline_back_6, R.drawable.timeline_back_7,
            R.drawable.timeline_back_8, R.drawable.timeline_back_9};
    private static int[] mTypesOld = {R.drawable.timeline_back_old_1, R.drawable.timeline_back_old_1,
            R.drawable.timeline_back_old_2, R.drawable.timeline_back_old_3,
            R.drawable.timeline_back_old_4, R.drawable.timeline_back_old_5,
            R.drawable.timeline_back_old_6, R.drawable.timeline_back_old_7,
            R.drawable.timeline_back_old_8, R.drawable.timeline_back_old_9};
    private static int[] mTypesCurrent = {R.drawable.timeline_back_current_1, R.drawable.timeline_back_current_1,
            R.drawable.timeline_back_current_2, R.drawable.timeline_back_current_3,
            R.drawable.timeline_back_current_4, R.drawable.timeline_back_current_5,
            R.drawable.timeline_back_current_6, R.drawable.timeline_back_current_7,
            R.drawable.timeline_back_current_8, R.drawable.timeline_back_current_9};
    private Context mContext;
    //endregion

    public TimelineView(Context context, boolean title_bg, TvItem program, int scale, String datum, int nowMinutes, int padding, boolean fillWidth, boolean singleColour, int colourType, boolean currentTime) {
        super(context, null);
        mContext = context;
        setProgram(title_bg, program, scale, datum, nowMinutes, padding, fillWidth, singleColour, colourType, currentTime);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("ResourceType")
    public void setProgram(boolean title_bg, TvItem program, int scale, String datum, int nowMinutes, int padding, boolean fillWidth, boolean singleColour, int colourType, boolean currentTime) {
        int time = program.getTime(); //Program duration
        // Width is the duration multiplied by scale. For a 90-minute program with scale = 4, the
        // width is 360 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(time * scale, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The left margin is measured from minute 180 of the axis. A start at minute 200 with
        // scale = 4 gives (200 - 180) * 4 = 80 px.
        params.setMargins((program.getTimeStart(datum) - 180) * scale, 0, 0, 0); //Set margins
        setLayoutParams(params);
        setTag(program);

        //Set program cell background color
        int timeend = program.getTimeEnd(datum);
        // Only the day containing the current time compares against nowMinutes to pick a past,
        // current or future background. Other days always use the normal backgrounds.
        if (currentTime) {
            // A program counts as past once nowMinutes reaches its end.
            if (timeend <= nowMinutes) {
                if (singleColour)
                    this.setBackground(FdbHelper.getDrawableWrapper(mContext, mTypesOld[colourType]));
                else
                    this.setBackground(FdbHelper.getDrawableWrapper(mContext, mTypesOld[program.getType()]));
            } else if (nowMinutes < timeend && timeend - time <= nowMinutes) {
                // A program counts as current when nowMinutes is at or after its start and before
                // its end.
                if (singleColour)
                    this.setBackground(FdbHelper.getDrawableWrapper(mContext, mTypesCurrent[colourType]));
                else
                    this.setBackground(FdbHelper.getDrawableWrapper(mContext, mTypesCurrent[program.getType()]));
            } else {
                if (singleColour)
                    this.setBackground(FdbHelper.getDrawableWrapper(mContext, mTypes[colourType]));
                else
                    this.setBackground(FdbHelper.getDrawableWrapper(mContext, mTypes[program.getType()]));
            }
        } else {
            if (singleColour)
                this.setBackground(FdbHelper.getDrawableWrapper(mContext, mTypes[colourType]));
            else
                this.setBackground(FdbHelper.getDrawableWrapper(mContext, mTypes[program.getType()]));
        }

        //Program cell formatting
        this.setPadding(padding, padding, padding, padding);
        // The Context overload of setTextAppearance is used below API 23, and the newer overload
        // from API 23 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            setTextAppearance(getContext(), R.style.tv_osa_item);
        else
            setTextAppearance(R.style.tv_osa_item);
        this.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        this.setMaxLines(2);
        this.setEllipsize(TextUtils.TruncateAt.END);

        //Show rating bar icon for programs with a film id
        Drawable draw = FdbHelper.getDrawableWrapper(mContext, bars[program.getRatingType()]);
        // The bounds must be set explicitly because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, does not size the drawable.
        draw.setBounds(0, 0, 20, 20);

        // The rating icon appears only in full-width cells and only for programs that have a
        // positive film id.
        if (fillWidth) {
            if (program.getFid() > 0) {
                setCompoundDrawables(null, null, draw, null);
            }
        }

        // The selected state marks a program with a scheduled notification. PopUpDialog toggles it
        // when the user adds or removes one.
        if (program.notify == 1)
            setSelected(true);

        //Formatting text and set it in first row
        this.setTransformationMethod(null);
        this.setText(program.getStarttime() + "\n" + program.getTitle());
    }
}
