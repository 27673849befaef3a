/*
 * Shows download tasks in a RecyclerView list, one row per task in the shared list passed to the
 * constructor. Binding builds a title from the task's video and source, fills progress, speed and
 * size, and then replaces the speed text with a status label unless the task is mid-transfer. A
 * tap opens a finished download, pauses an MP4 transfer in progress, or starts the M3U8 download.
 * A long press asks for confirmation, then deletes the task through the helper and from the list
 * and posts a DownloadEvent. updateTask replaces a task in place and redraws every row.
 */
package com.gardenix.birdsongs.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.activity.GSYVideoDetailActivity;
import com.gardenix.birdsongs.constants.VideoDownloadHelper;
import com.gardenix.birdsongs.entity.VideoAlbum;
import com.gardenix.birdsongs.entity.VideoM3U8Url;
import com.gardenix.birdsongs.entity.VideoSource;
import com.gardenix.birdsongs.entity.event.DownloadEvent;
import com.gardenix.birdsongs.net.GlideHelper;
import com.gardenix.birdsongs.util.DialogUtils;
import com.gardenix.birdsongs.util.StringUtils;

import java.util.List;

import jaygoo.library.m3u8downloader.M3U8Downloader;
import jaygoo.library.m3u8downloader.bean.M3U8Task;
import jaygoo.library.m3u8downloader.utils.MUtils;

import org.greenrobot.eventbus.EventBus;

public class DownloadManagerAdapter extends RecyclerView.Adapter<DownloadManagerAdapter.ViewHolder> {

    /**
     * Same list object the caller passed in; updateTask and deleteTask change it in place, so the
     * caller sees replacements and removals too.
     */
    private List<M3U8Task> tasks;
    private Context context;

    public DownloadManagerAdapter(Context context, List<M3U8Task> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemView(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        bindItemView(viewHolder, position);
    }

    public ViewHolder createItemView(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_download_manager, parent, false);
        return new ViewHolder(view);
    }

    public void updateTask(final M3U8Task task) {
        if (tasks == null) {
            return;
        }

        // The lookup uses M3U8Task's equals, so the new task replaces whichever entry equals it;
        // if none does, nothing is replaced but every row is still redrawn.
        final int index = tasks.indexOf(task);
        if (index != -1) {
            tasks.set(index, task);
        }
        notifyDataSetChanged();
    }

    public void bindItemView(ViewHolder holder, int position) {
        final M3U8Task task = tasks.get(position);
        // Every task here must carry a VideoM3U8Url, or this cast throws ClassCastException.
        final VideoM3U8Url source = (VideoM3U8Url) task.getUrl();
        final VideoAlbum video = source.getVideo();
        final VideoSource videoSource = source.getSource();

        GlideHelper.loadRoundedImg(holder.ivImage, video.getImage());
        final StringBuilder sb = new StringBuilder();
        sb.append(video.getTitle());
        // For an album the episode number is added, so title "X" at album index 3 on platform P
        // gives "X(第3集) [P]"; other videos get only "X [P]".
        if (video.isAlbum()) {
            sb.append("(第").append(videoSource.getAlbumIndex()).append("集)");
        }
        sb.append(" [").append(videoSource.getDetailSrcPlat()).append("]");
        holder.tvName.setText(sb.toString());

        updateStatus(holder, task);

        // The listeners capture the task object rather than the position, so a removal earlier in
        // the list does not make a tap act on another row.
        holder.itemView.setOnLongClickListener(v -> onItemLongClick(task, v));
        holder.itemView.setOnClickListener(v -> onItemClick(task, v));
    }

    private void updateStatus(ViewHolder holder, M3U8Task task) {
        // bindProgress writes the speed text first; each status branch below replaces it, except
        // the early returns, which leave the live speed showing.
        bindProgress(holder, task);
        // A finished download shows "已下载" (downloaded) and a full bar of 1000, whatever progress
        // the task stores.
        if (MUtils.isDownloaded(task.getUrl().getUrl())) {
            holder.tvSpeed.setText("已下载");
            holder.pbProgress.setMax(1000);
            holder.pbProgress.setProgress(1000);
            return;
        }

        String status = null;
        if (task.isMp4()) {
            // Asks FileDownloader for the MP4 transfer's status by its id.
            byte mp4Status = FileDownloader.getImpl().getStatusIgnoreCompleted(task.getMp4Id());
            // FileDownloader status codes
            switch (mp4Status) {
                case FileDownloadStatus.pending:
                case FileDownloadStatus.started:
                    status = "等待中";
                    break;
                // While the transfer is in progress the speed from bindProgress stays visible.
                case FileDownloadStatus.progress:
                    return;
                case FileDownloadStatus.completed:
                    status = "下载完成";
                    break;
                case FileDownloadStatus.paused:
                    status = "暂停中";
                    break;
                case FileDownloadStatus.error:
                    status = "下载异常，点击重试";
                    break;
                default:
                    status = "未下载";
            }
        } else {
            // M3U8 tasks use the downloader's own integer states; any value not listed, including
            // 0, shows "未下载".
            int state = task.getState();
            switch (state) {
                case -1:
                    status = "等待中";
                    break;
                case 1:
                    status = "准备中";
                    break;
                case 5:
                    status = "暂停中";
                    break;
                case 6:
                    status = "存储空间不足";
                    break;
                case 2:
                    // State 2 keeps the speed text, like the MP4 progress case.
                    return;
                case 3:
                    status = "下载完成";
                    break;
                case 4:
                    status = "下载异常，点击重试";
                    break;
                default:
                    status = "未下载";
            }
        }
        holder.tvSpeed.setText(status);
    }

    private void openTask(M3U8Task task) {
        // The downloaded check comes first, so a finished task opens for playback instead of being
        // paused or restarted.
        if (task.getUrl() != null && MUtils.isDownloaded(task.getUrl().getUrl())) {
            GSYVideoDetailActivity.launchFromDownload(context, task);
        } else if (task.isMp4() && FileDownloadStatus.isIng(FileDownloader.getImpl().getStatusIgnoreCompleted(task.getMp4Id()))) {
            FileDownloader.getImpl().pause(task.getMp4Id());
        } else {
            M3U8Downloader.getInstance().download(task.getUrl(), false);
        }
    }

    private boolean onItemLongClick(M3U8Task task, View itemView) {
        DialogUtils.showConfirmDialog(context, "是否确认删除", (dialog, which) -> {
            deleteTask(task, dialog, which);
        });
        // Returning true consumes the long press, so the row's click listener does not also fire.
        return true;
    }

    private void deleteTask(M3U8Task task, DialogInterface dialog, int which) {
        // The helper deletes the task first; then the list entry is removed, all rows are redrawn
        // and a DownloadEvent is posted on the default EventBus.
        VideoDownloadHelper.getInstance().delete(task);
        tasks.remove(task);
        notifyDataSetChanged();
        EventBus.getDefault().post(new DownloadEvent());
    }

    private void onItemClick(M3U8Task task, final View view) {
        openTask(task);
    }

    private void bindProgress(ViewHolder holder, M3U8Task task) {
        holder.pbProgress.setMax(1000);
        // Progress is treated as a fraction scaled to 0..1000: 0.456 gives 456, and a value above
        // 1.0, such as 1.2 giving 1200, is clamped to 1000.
        int progress = (int) (task.getProgress() * 1000);
        if (progress > 1000) {
            progress = 1000;
        }
        holder.pbProgress.setProgress(progress);
        holder.tvSpeed.setText(task.getFormatSpeed());
        String totalSize = task.getFormatTotalSize();
        // Until the total size is known, the label reads "总大小获取中" (total size being fetched).
        if (StringUtils.isEmpty(totalSize)) {
            totalSize = "总大小获取中";
        }
        holder.tvSize.setText(totalSize);
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    /**
     * ButterKnife.bind fills these fields through the matching _ViewBinding class, so they must
     * stay non-private.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_image)
        ImageView ivImage;

        @BindView(R.id.tv_name)
        TextView tvName;

        @BindView(R.id.pb_progress)
        ProgressBar pbProgress;

        @BindView(R.id.tv_speed)
        TextView tvSpeed;

        @BindView(R.id.tv_size)
        TextView tvSize;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
