/*
 * Adapts a ChatEntity list to a ListView, one TextView row per message reading sender name, a
 * full-width colon, then the message text. Rows are recycled through a ViewHolder kept in the view
 * tag, and the list object is the one passed in, which getListMessage hands back out for
 * appending.
 */
package com.weltaren.bipai.activitys.tomlive.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.bipai.R;
import com.weltaren.bipai.activitys.tomlive.widget.ChatEntity;

import java.util.ArrayList;

//直播间聊天消息列表的适配器，每行显示 发送人：内容
public class ChatMsgListAdapter extends BaseAdapter {

    private Context context;
    private ListView listView;
    //消息列表，LiveHelper 往里添加消息后刷新
    private ArrayList<ChatEntity> listMessage;

    public ChatMsgListAdapter(Context context, ListView listView, ArrayList<ChatEntity> listMessage) {
        this.context = context;
        this.listView = listView;
        this.listMessage = listMessage;
    }

    public ArrayList<ChatEntity> getListMessage() {
        return listMessage;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return listMessage != null ? listMessage.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listMessage.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated once and cached with their holder; recycled rows reuse the holder
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_chat_msg, null);
            holder.tv_chat_msg = (TextView) convertView.findViewById(R.id.tv_chat_msg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChatEntity entity = listMessage.get(position);
        // Null sender or text becomes an empty string so the span offsets below stay within the
        // string.
        String name = entity.getSenderName() == null ? "" : entity.getSenderName();
        String content = entity.getContext() == null ? "" : entity.getContext();
        //发送人名称着色，退出直播间的消息用另一种颜色
        int nameColor = context.getResources().getColor(entity.getType() == 2
                ? R.color.live_chat_quit : R.color.live_chat_name);
        SpannableString span = new SpannableString(name + "：" + content);
        // The span covers the name plus the colon: for name "Tom" and text "hi" the row is
        // "Tom：hi" and characters 0 to 4 take nameColor; an empty name colors only the colon.
        span.setSpan(new ForegroundColorSpan(nameColor), 0, name.length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tv_chat_msg.setText(span);
        return convertView;
    }

    class ViewHolder {
        TextView tv_chat_msg;
    }
}
