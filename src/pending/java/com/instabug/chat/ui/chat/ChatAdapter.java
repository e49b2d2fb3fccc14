/*
 * Feeds a ListView of chat rows. Each Message2 is mapped to one of eight view types by its kind
 * from g() and by j(). getView inflates the matching layout only when no view is recycled and
 * caches a ViewHolder in the view's tag. bindMessage then fills that holder for the message's
 * kind. Avatar and image loading and video frame extraction run as tasks on the IO pool, while
 * every audio row registers on the one AudioPlayer the adapter owns. setMessages drops entries
 * whose g() is null before the list is used.
 */
package com.instabug.chat.ui.chat;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.instabug.chat.R;
import com.instabug.chat.model.Message2;
import com.instabug.chat.model.MessageAction;
import com.instabug.library.core.InstabugCore;
import com.instabug.library.internal.media.AudioPlayer;
import com.instabug.library.util.BitmapUtils;
import com.instabug.library.util.Colorizer;
import com.instabug.library.util.InstabugDateFormatter;
import com.instabug.library.util.VideoManipulationUtils;
import com.instabug.library.util.threading.PoolProvider;
import com.instabug.library.view.ViewUtils;

import app.chat.ButtonClickListener;
import app.chat.MediaClickListener;
import app.chat.TextClickListener;
import app.chat.AudioStopListener;
import app.chat.VideoClickListener;
import app.chat.VideoFrameCallback;
import app.chat.VideoFrameTask;
import app.chat.ImageLoadTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
    /**
     * Raw list; every read casts an element to Message2, so an element of any other type fails at
     * getItem.
     */
    public List messages;

    public boolean enabled = true;
    public final Context context;
    public final ListView listView;
    public final ChatListener listener;
    public final AudioPlayer audioPlayer;

    /**
     * Built once from the primary color at construction. SRC_IN keeps each icon's alpha shape and
     * replaces its colors with that one color, so a later change to the primary color does not
     * reach icons tinted with this filter.
     */
    public final PorterDuffColorFilter colorFilter;


    /**
     * Creates the single AudioPlayer that every audio row of this adapter registers on.
     */
    public ChatAdapter(List messages, Context context, ListView listView, ChatListener listener) {
        this.messages = messages;
        this.listView = listView;
        this.context = context;
        this.listener = listener;
        audioPlayer = new AudioPlayer();
        int accentColor = InstabugCore.getPrimaryColor();
        colorFilter = new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so an item's id shifts when items before it are removed.
        return i;
    }

    @Override
    public Message2 getItem(int i) {
        return ((Message2) messages.get(i));
    }

    /**
     * Entries whose g() is null are removed in place from the list passed in, so the caller's list
     * changes too, and that list must support Iterator.remove. getItemViewType and bindMessage
     * then see only entries that have a kind. No change notification is sent here.
     */
    public void setMessages(List messages) {
        Iterator it = messages.iterator();
        while (it.hasNext())
            if (((Message2) it.next()).g() == null)
                it.remove();
        this.messages = messages;
    }

    @Override
    public int getViewTypeCount() {
        // Four kinds times the two values of j() give the eight types 0 to 7 returned below.
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        Message2 message = getItem(position);
        if (message.g() != null) {
            // Each kind maps to an even number when j() is true and to the next odd number when it
            // is false; for example, an IMAGE with j() false gives 3.
            switch (message.g()) {
                case MESSAGE:
                    return message.j() ? 0 : 1;

                case IMAGE:
                    return message.j() ? 2 : 3;

                case AUDIO:
                    return message.j() ? 4 : 5;

                case VIDEO:
                    return message.j() ? 6 : 7;

                default:
                    // -1 is returned for any kind outside these four, and getView then sends it to
                    // the default layout.
                    return -1;
            }
        }

        // Un-handled message type.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no parent there is nothing to inflate against, so the given view, possibly null, is
        // handed back unbound.
        if (parent == null) return convertView;

        int type = getItemViewType(position);

        ViewHolder holder;
        if (convertView == null) {
            // Type 0 has no case of its own and, like -1, falls to the default
            // instabug_message_list_item_me layout; type 3, for example, gets the _img layout.
            switch (type) {
                case 1:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.instabug_message_list_item, parent, false);
                    break;

                case 2:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.instabug_message_list_item_img_me, parent, false);
                    break;

                case 3:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.instabug_message_list_item_img, parent, false);
                    break;

                case 4:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.instabug_message_list_item_voice_me, parent, false);
                    break;

                case 5:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.instabug_message_list_item_voice, parent, false);
                    break;

                case 6:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.instabug_message_list_item_video_me, parent, false);
                    break;

                case 7:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.instabug_message_list_item_video, parent, false);
                    break;

                default:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.instabug_message_list_item_me, parent, false);
                    break;
            }

            // The holder is made only when a row is inflated and is kept in the tag. Recycled
            // views reuse it, so bindMessage has to reset any view state that a previous message
            // left behind.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }

        // Any exception while binding is swallowed, so the row is still returned, possibly only
        // partly bound, instead of the error reaching the list.
        try {
            bindMessage(holder, getItem(position));
        } catch (Exception e) {
            // Fail silently
        }

        return convertView;
    }

    /**
     * Fills one holder by the message's kind. Every holder view is null-checked before use, so a
     * holder with some views unset is still bound through the rest.
     */
    public final void bindMessage(final ViewHolder holder, final Message2 message) {
        // Don't do anything, prevents crashes.
        if (holder == null) return;

        // Un-handled type, nothing to do!
        if (message.g() == null) return;

        switch (message.g()) {
            case MESSAGE:
                if (message.j()) {
                    // Applies different background colors based on the latest accent color (Only applies to messages sent from user.)
                    if (holder.c != null) {
                        Drawable drawable = Colorizer.getPrimaryColorTintedDrawable(holder.c.getBackground());
                        holder.c.setBackgroundDrawable(drawable);
                    }
                } else {
                    // In case of re-binding the same view.
                    if (holder.l != null) {
                        // Clears the buttons from an earlier bind of this recycled row; without
                        // this, action buttons would pile up each time the row is reused.
                        holder.l.removeAllViews();
                    }

                    // If flag is on draw new message actions.
                    if (message.i()) {
                        ArrayList<MessageAction> actions = message.b();

                        // A null or empty action list leaves the row with no buttons.
                        if (actions != null && actions.size() > 0) {
                            for (int i = 0; i < actions.size(); i++) {
                                final MessageAction action = actions.get(i);

                                Button btnChatMessageAction = new Button(context);
                                btnChatMessageAction.setLayoutParams(
                                        new ViewGroup.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                );

                                // 8 dp of horizontal padding on each side, converted to pixels for
                                // this device, and none vertically.
                                btnChatMessageAction.setPadding(
                                        ViewUtils.convertDpToPx(context, 8),
                                        0,
                                        ViewUtils.convertDpToPx(context, 8),
                                        0
                                );

                                btnChatMessageAction.setText(action.a());
                                btnChatMessageAction.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                                btnChatMessageAction.setBackgroundColor(InstabugCore.getPrimaryColor());
                                btnChatMessageAction.setMaxEms(30);
                                btnChatMessageAction.setMaxLines(1);
                                // The id is the action's index, so three actions give buttons with
                                // ids 0, 1 and 2; the click listener gets the action object
                                // itself.
                                btnChatMessageAction.setId(i);
                                btnChatMessageAction.setOnClickListener(new ButtonClickListener(this, action));
                                if (holder.l != null) {
                                    holder.l.addView(btnChatMessageAction);
                                }
                            }
                        }
                    }
                }

                if (holder.b != null)
                    holder.b.setText(InstabugDateFormatter.formatMessageDate(context, message.c()));

                if (message.a() != null && holder.c != null)
                    holder.c.setText(message.a());

                if (holder.a != null && message.f() != null) {
                    loadImage(message.f(), holder.a, false);
                }
                break;

            case IMAGE:
                if (message.j()) {
                    // Applies different background colors based on the latest accent color (Only applies to messages sent from user.)
                    if (holder.d != null) {
                        Drawable drawable = Colorizer.getPrimaryColorTintedDrawable(holder.d.getBackground());
                        holder.d.setBackgroundDrawable(drawable);
                    }
                }

                if (holder.b != null)
                    holder.b.setText(InstabugDateFormatter.formatMessageDate(context, message.c()));


                // e() is used first, through BitmapUtils. h() is loaded on the IO pool only when
                // e() is null, and it is the only load in this adapter with updateListView set to
                // true.
                if (message.e() != null) {
                    if (holder.d != null)
                        BitmapUtils.loadBitmap(message.e(), holder.d);
                } else if (message.h() != null) {
                    if (holder.d != null)
                        loadImage(message.h(), holder.d, true);
                }

                if (holder.d != null) {
                    // A fresh listener on each bind replaces the one left by whatever message this
                    // recycled row showed before.
                    holder.d.setOnClickListener(new MediaClickListener(this, message));
                }

                if (holder.a != null && message.f() != null)
                    loadImage(message.f(), holder.a, false);
                break;

            case AUDIO:
                if (message.j()) {
                    // Applies different background colors based on the latest accent color (Only applies to messages sent from user.)
                    if (holder.e != null) {
                        Drawable drawable = Colorizer.getPrimaryColorTintedDrawable(holder.e.getBackground());
                        holder.e.setBackgroundDrawable(drawable);
                    }

                    // Tints the audio icon with the primary color.
                    if (holder.f != null)
                        holder.f.setColorFilter(colorFilter);
                }

                if (holder.b != null)
                    holder.b.setText(InstabugDateFormatter.formatMessageDate(context, message.c()));

                // h() takes priority over e(); the chosen uri is captured by both the click
                // listener and the stop listener.
                final String uri;
                if (message.h() != null) {
                    uri = message.h();
                } else {
                    uri = message.e();
                }

                // Forces g to gone and f to visible, since a recycled row keeps whatever
                // visibility was last set on these views.
                if (holder.g != null && holder.g.getVisibility() == View.VISIBLE) {
                    holder.g.setVisibility(View.GONE);
                }

                if (holder.f != null && holder.f.getVisibility() == View.GONE) {
                    holder.f.setVisibility(View.VISIBLE);
                }

                if (holder.e != null) {
                    holder.e.setOnClickListener(new TextClickListener(message, holder, this, uri));
                }

                // A new stop listener is added to the shared player each time an audio row is
                // bound; none is removed here.
                AudioStopListener onStopListener = new AudioStopListener(message, holder, uri);

                audioPlayer.addOnStopListener(onStopListener);
                if (holder.a != null && message.f() != null)
                    loadImage(message.f(), holder.a, false);
                break;

            case VIDEO:
                if (message.j()) {
                    if (holder.i != null) {
                        Drawable drawable = Colorizer.getPrimaryColorTintedDrawable(holder.i.getBackground());
                        holder.i.setBackgroundDrawable(drawable);
                    }

                    if (holder.h != null) {
                        holder.h.setColorFilter(colorFilter);
                    }
                }

                if (holder.b != null) {
                    holder.b.setText(InstabugDateFormatter.formatMessageDate(context, message.c()));
                }

                // With e() set, the click listener is attached and the first frame is taken
                // directly through VideoManipulationUtils. Otherwise, if h() is set, a
                // VideoFrameTask on the IO pool does the work with the adapter, and this branch
                // attaches no click listener.
                if (message.e() != null) {
                    if (holder.k != null) {
                        // Hides k and shows h before the frame arrives, which undoes any
                        // visibility a recycled row carried over.
                        holder.k.setVisibility(View.GONE);
                    }
                    if (holder.h != null) {
                        holder.h.setVisibility(View.VISIBLE);
                    }

                    if (holder.j != null) {
                        holder.j.setOnClickListener(new VideoClickListener(this, message));
                    }

                    if (message.e() != null) {
                        VideoManipulationUtils.extractFirstVideoFrame(message.e(),
                                new VideoFrameCallback(holder));
                    }
                } else {
                    if (message.h() != null) {
                        PoolProvider.postIOTask(new VideoFrameTask(this, message, holder));
                    }
                }
                // Like the other kinds, this case loads f() into the avatar view a.
                if (holder.a != null && message.f() != null)
                    loadImage(message.f(), holder.a, false);
                break;

            default:
                break;
        }
    }

    /**
     * Returns at once, and the task runs later on the IO pool with this adapter, the path, the
     * target view and the flag. The row may have been rebound to another message by the time the
     * task runs.
     */
    public final void loadImage(final String path, ImageView view, boolean updateListView) {
        ImageLoadTask imageLoadTask = new ImageLoadTask(this, path, view, updateListView);
        PoolProvider.postIOTask(imageLoadTask);
    }
}
