/*
 * Fetches the new-task list from initNewTask, sending source "android_new", and reconciles it with
 * the entries stored in AppDao. Each server entry is matched to a stored one by its type. Matched
 * entries are updated in place, and unmatched server entries are inserted. Stored entries left
 * over are handed to DBankProvider. After the writes, it broadcasts
 * com.huawei.dbank.getNewTasksFinish, posts 2606 with the raw JSON and then starts one icon
 * download per type. A non-0000 retcode or a connection error posts 2607.
 */
package com.huawei.dbank.v7.logic.request.newtask;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.download2.DownloadManager;
import com.huawei.dbank.v7.logic.model.ImageEntry;
import com.huawei.dbank.v7.logic.app.AppDao;
import com.huawei.dbank.v7.logic.request.CommonRequest;
import com.huawei.dbank.v7.service.data.DBankProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

/**
 * Merges the server task list into AppDao. Known items are updated, unknown ones are
 * added, and unmatched local items go to DBankProvider.
 */
public final class InitNewTaskRequest extends CommonRequest
{
    private final String logTag = "InitNewTaskRequest";
    
    public InitNewTaskRequest(Handler handler, String url)
    {
        super(handler, url);
    }
    
    @Override
    protected boolean parseResult(JsonObject jsonResult)
            throws JsonException
    {
        // reset() cancels an earlier request, but not one whose list is already being merged. Lists are merged one
        // after the other, so the later one finds the earlier one's rows and updates them instead of adding them again.
        synchronized (InitNewTaskRequest.class)
        {
            // Returns false only for a non-0000 retcode; the lock is released when mergeTaskList
            // returns or throws.
            return mergeTaskList(jsonResult);
        }
    }

    private boolean mergeTaskList(JsonObject jsonResult)
            throws JsonException
    {
        Log.i(logTag, jsonResult.toString());
        // Not caught here, so a JsonException from this read leaves before anything is written.
        String errorcode = jsonResult.getString("retcode");
        if (errorcode.equalsIgnoreCase("0000"))
        {
            // Starts as every stored entry. Each entry the loop matches is removed, so afterwards
            // it holds only the leftovers passed to DBankProvider.
            List<ImageEntry> loadlist = AppDao.getInstance().getAllApps();
            List<ImageEntry> newlist = new ArrayList<ImageEntry>();
            List<ImageEntry> updatelist = new ArrayList<ImageEntry>();
            // Keyed by type, so if two server entries share a type, only the last icon URL is kept
            // and only one download is started.
            Map<Integer, String> uriMap = new HashMap<Integer, String>();

            //开始解析
            JsonArray jsonarray = jsonResult.getArray("list");
            int arraysize = jsonarray.length();
            for (int i = 0; i < arraysize; i++)
            {
                ImageEntry newTaskItem = new ImageEntry();
                JsonObject object = jsonarray.getObject(i);
                String name = object.getString("name");
                String jumpUrl = object.getString("url");
                int size = 0;
                int type = 0;
                int progress = 0;
                int ruleLimit = 0;
                int category=-1;
                
                try
                {
                    JsonArray jsonarray_rule = object.getArray("rule");
                    // Only NumberFormatException is caught. A bad number in rule time, size, type,
                    // status or class skips the entry before the lookup, so its stored counterpart
                    // stays in loadlist. Any other exception from these reads leaves the method
                    // before AppDao is touched.
                    String ruleLimit_str = jsonarray_rule.getObject(0).getString("time");
                    ruleLimit = Integer.valueOf(ruleLimit_str);
                    
                    double sizeBytes = Double.valueOf(object.getString("size"));
                    type = Integer.valueOf(object.getString("type"));
                    progress = Integer.valueOf(object.getString("status"));
                    // bytes to GB
                    size = (int)(sizeBytes/(1024*1024*1024));
                    
                    category=Integer.valueOf(object.getString("class")).intValue();
                }
                catch(NumberFormatException e)
                {
                	Log.i("InitNewTaskRequest", e.getLocalizedMessage());
                	continue;
                }
                
                String djtemp = object.getString("icon");
                String tips = object.getString("desc");

                uriMap.put(type, djtemp);
                // The probe used by contains and indexOf below has only this key, the task type,
                // set.
                newTaskItem.setKey(type);
                //如果增值产品列表中已经存在了该项目
                if (loadlist.contains(newTaskItem))
                {
                    // Switches to the stored instance, so the fields not overwritten below, such
                    // as the current rowSpan and count, are kept.
                    newTaskItem = loadlist.get(loadlist.indexOf(newTaskItem));
                    if (progress == 2  && newTaskItem.getRowSpan() == 8)
                    {
                        // A status-2 entry already stored with rowSpan 8 is dropped from loadlist
                        // without being added to updatelist, so it is neither updated nor passed
                        // to DBankProvider.
                        loadlist.remove(newTaskItem);
                    }
                    else
                    {
                        newTaskItem.setTitle(name);
                        newTaskItem.setTag(jumpUrl);
                        newTaskItem.setColSpan(progress);
                        newTaskItem.setTypeCode(size);
                        newTaskItem.setFileName(tips);
                        newTaskItem.setPosition(ruleLimit);

                        if (newTaskItem.getRowSpan() == 7)
                        {
                            // This check uses the old count, so it must stay before
                            // setCount(category); for example, rowSpan 7 with count 1 becomes 2,
                            // and with any other count becomes 6.
                            if (newTaskItem.getCount() == 1)
                            {
                                newTaskItem.setRowSpan(2);
                            }
                            else
                            {
                               newTaskItem.setRowSpan(6);
                            }
                        }
                        newTaskItem.setCount(category);
                        if (progress == 2)
                        {
                            // Status 2 overrides any rowSpan set above; stored rowSpan 7 with
                            // count 1 goes to 2 and then to 8.
                            newTaskItem.setRowSpan(8);
                        }
                        updatelist.add(newTaskItem);
                        // Removed so that the matched entry is not among the leftovers handed to
                        // DBankProvider.
                        loadlist.remove(newTaskItem);
                    }
                }
                else
                {
                    newTaskItem.setTitle(name);
                    newTaskItem.setTag(jumpUrl);
                    newTaskItem.setColSpan(progress);
                    newTaskItem.setTypeCode(size);
                    newTaskItem.setFileName(tips);
                    // New entries start at rowSpan -2, unless status is 2, which sets 8 just
                    // below.
                    newTaskItem.setRowSpan(-2);
                    newTaskItem.setCount(category);
                    newTaskItem.setPosition(ruleLimit);
                    if (progress == 2)
                    {
                        newTaskItem.setRowSpan(8);
                    }
                    newlist.add(newTaskItem);
                }
            }
            AppConfig.isLoadingAlbums=true;
            for (ImageEntry item : updatelist)
            {
                AppDao.getInstance().updateApp(item);
            }
            // New entries are inserted after all updates have been written.
            AppDao.getInstance().insertAll(newlist);
            AppDao.getInstance();
            
            //更新到数据库
            DBankProvider.updateTasks(loadlist);

            Context context = AppConfig.appContext;
            // The broadcast is skipped when no application context is set; the handler message
            // below is still sent.
            if (context != null)
            {
                Intent refresh = new Intent();
                refresh.setAction("com.huawei.dbank.getNewTasksFinish");
                context.sendBroadcast(refresh);
            }

            if (this.handler != null)
            {
                // 已经就绪
                handler.sendMessage(handler.obtainMessage(
                        2606, jsonResult.toString()));
            }

            Set<Integer> set = uriMap.keySet();
            Iterator<Integer> iterator = set.iterator();
            // 之前先通知，先拉起人点列表，后更新图标
            while (iterator.hasNext())
            {
                Integer res = iterator.next();
                // The set comes from a HashMap, so the order of downloads is unspecified.
                DownloadManager.getInstance().downloadIcon(res.intValue(), (String) uriMap.get(res));
            }

        }
        else
        {
            if(handler != null)
            {
                handler.sendMessage(handler.obtainMessage(2607,
                        errorcode));
            }
            // On failure nothing was written to AppDao or DBankProvider.
            return false;
        }

        return true;
    }

    @Override
    protected void buildParams()
    {
        params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
        params.add(new BasicNameValuePair("nsp_svc", "com.dbank.business.initNewTask"));
        params.add(new BasicNameValuePair("nsp_ts", String.valueOf(AppConfig.getElapsedSeconds())));
        
        params.add(new BasicNameValuePair("source", "android_new"));
        
        // Added last so the key covers "source" and the other parameters.
        params.add(new BasicNameValuePair("nsp_key", signParams(AppConfig.serverTime, params)));
    }

    @Override
    public void onInfo(int requestId, String info)
    {
        LogWriter.log("onConnError", "onConnError " + url+ info);
        
        if(handler != null)
        {
            // The message object joins the request id and the info text, for example "3: timeout".
            handler.sendMessage(handler.obtainMessage(2607, requestId + ": " + info));
        }
    }
}
