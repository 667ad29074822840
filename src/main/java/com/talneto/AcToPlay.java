/*
 * Lets the user pick devices from a swipe-refreshable list and either return them for live view
 * or, in playback mode, search the chosen cameras for recordings inside a start/end window and
 * return the files. The list is read from the application object on a background task. A swipe
 * refresh asks the client core for the node list; the reply reaches handleNodeList through
 * nodeHandler and replaces the stored nodes. While the screen is resumed, pollTask fetches device
 * states and pollHandler reschedules it every 30 seconds. Recording searches run on worker threads
 * and report back through messageHandler, which shows toasts on the main thread.
 */
package com.talneto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Player.Source.Date_Time;
import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.DevState;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseDevState;
import com.Player.web.websocket.ClientCore;
import com.talneto.design.component.LoadingDialog;
import com.talneto.design.component.SimpleSwipeRefreshLayout;
import com.GalroTec.widget.component.HsCamTimePickerView;
import com.talneto.design.component.TimeSelector;
import com.talneto.entity.PlayNode;
import com.renlavel.main.entity.ToastUtils;
import com.talneto.entity.VideoListResult;
import com.talneto.itemadapter.NodeListAdapter;
import com.talneto.utils.NodeUtils;
import com.xvrview.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import playback.record.search.RecordSearcher;

/**
 * Serves as its own click, refresh, list-item and checkbox listener, so each callback below checks
 * the view id it receives.
 */
public class AcToPlay extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
    AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

  private SimpleSwipeRefreshLayout swipeRefresh;

  private ListView        listView;
  private NodeListAdapter adapter;
  private TextView        startButton;
  private AppMainApplication app;

  HsCamTimePickerView timePicker;
  CheckBox       startCheck;
  CheckBox       endCheck;
  RadioGroup streamGroup;
  LoadingDialog loadingDialog;
  /**
   * Camera tapped in single-select playback; searchRecords puts it in the result intent when the
   * search succeeds.
   */
  PlayNode   selectedNode;

  /**
   * Gates rescheduling: pollHandler posts the next poll only while this is true, and onPause and
   * onDestroy clear it.
   */
  boolean polling = false;

  // 当前列表中的设备节点
  public List<PlayNode> nodes = new ArrayList<>();

  /**
   * Read from the isSingleSelect extra; when true the start button is hidden and a camera tap acts
   * on that one node at once.
   */
  boolean singleSelect = false;

  /**
   * Read from the isPlayBack extra; when true the time window and stream choice are shown, and
   * selections start recording searches instead of returning straight away.
   */
  boolean playBack = false;

  /**
   * Text put into the device connection string; the search code swaps the string's existing
   * DevStreamNo=1 or DevStreamNo=0 part for this value.
   */
  String streamParam = "DevStreamNo=1";

  /**
   * Static, so the window outlives this activity and is also put into the result intent;
   * initTimeRange creates both objects, and it runs only in playback mode.
   */
  public static TDateTime startTime;
  public static TDateTime endTime;
  /**
   * 0 or 1, kept in step with streamParam; being static, it also preselects the radio button the
   * next time this screen opens.
   */
  public static int       streamType;
  /**
   * Start of the default window in epoch milliseconds, parsed by initTimeRange from startTime.
   */
  public static long startMillis;

  /**
   * Outcome of the last search: one of the codes below, or the searcher's raw return code when the
   * first query fails.
   */
  long searchState = 0;

  /**
   * Local outcome codes are positive and the ERR_ codes are negative searcher return codes, so
   * messageHandler can switch on either kind.
   */
  private static final int SEARCH_DONE     = 2;
  private static final int SEARCH_NO_RECORD = 3;

  private static final int SEARCH_EMPTY    = 4;

  private static final int ERR_PASSWORD  = -102;
  private static final int ERR_ACCESS_REJECTED  = -111;
  private static final int ERR_CAMERA_OFFLINE  = -112;
  private static final int ERR_NOT_SUPPORTED  = -144;

  /** 处理设备列表请求的返回结果 */
  @SuppressLint("HandlerLeak")
  private Handler nodeHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      handleNodeList(msg);
    }

  };

  /**
   * Files from the single-device search; created once and cleared at the start of each
   * searchRecords call.
   */
  private ArrayList<TVideoFile> videoFiles;


  /**
   * One slot per node of the current multi-device search, each filled only by the thread with that
   * index.
   */
  VideoListResult[] searchResults;
  /**
   * Number of RecordSearchThreads that have finished; incremented under the activity's lock.
   */
  int searchIndex = 0;
  /**
   * Makes searchMultiple return early until the last thread of the running search clears it.
   */
  boolean searchBusy = false;
  /**
   * Outcome code per node of the multi-device search, read by the last thread to finish.
   */
  Long[] retStates;

  /**
   * Runs on the main thread so worker threads can show toasts through it. What 1 carries a
   * ready-made text in obj; the other whats are outcome codes mapped to string resources.
   * SEARCH_DONE shows nothing.
   */
  @SuppressLint("HandlerLeak")
  Handler messageHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      String errorMessage;
      switch (msg.what) {
        case SEARCH_DONE:

          break;
        case ERR_PASSWORD:
          ToastUtils.showToast(AcToPlay.this, R.string.passworderro);
          break;
        case ERR_ACCESS_REJECTED:
          ToastUtils.showToast(AcToPlay.this, R.string.NPC_D_MPI_MON_ERROR_REJECT_ACCESS);
          break;
        case ERR_CAMERA_OFFLINE:
          ToastUtils.showToast(AcToPlay.this, R.string.camera_offline);
          break;
        case ERR_NOT_SUPPORTED:
          ToastUtils.showToast(AcToPlay.this, R.string.not_support_sub);
          break;
        case SEARCH_NO_RECORD:
          ToastUtils.showToast(AcToPlay.this, R.string.not_found_record);
          break;
        case SEARCH_EMPTY:
          ToastUtils.showToast(AcToPlay.this, R.string.not_found_record);
          break;
        case 1:
          errorMessage = (String)msg.obj;
          if(errorMessage != null) {
            ToastUtils.showToast(AcToPlay.this, errorMessage);
          }
          break;
      }
    }
  };



  /**
   * Handles the getNodeList reply sent by onRefresh. On header code 200 it turns each non-null
   * DevItemInfo into a PlayNode, saves the list, stores it on the application and reloads the
   * view; LoadNodesTask then stops the spinner. Polling is restarted after 100 ms so the new nodes
   * get states at once, and removeCallbacks first leaves only one pending poll.
   */
  void handleNodeList(Message msg) {
    String errorMessage = null;
    ResponseDevList result = (ResponseDevList) msg.obj;
    if (result != null && result.h != null) {
      if (result.h.e == 200) {
        List<DevItemInfo> list = result.b.nodes;
        List<PlayNode> playNodes = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
          DevItemInfo node = list.get(i);
          if (node != null) {
            playNodes.add(PlayNode.ChangeData(node));
          }
        }

        NodeUtils.saveNodes(playNodes);
        app.setPlayNodes(playNodes);
        reloadNodes();
        pollHandler.removeCallbacks(pollTask);

        startPolling(100);
      } else {
        errorMessage = "获取设备列表失败!code=" + result.h.e;
      }
    } else {
      // With no reply or no header there is no server code, so msg.what is shown instead.
      errorMessage = "获取设备列表失败! error=" + msg.what;
    }
    // A failed request keeps the list as it is: the error is shown and the spinner stops.
    if (errorMessage != null) {
      ToastUtils.showToast(AcToPlay.this, errorMessage);
      swipeRefresh.setRefreshing(false);
    }
  }


  @SuppressLint("InlinedApi")
@Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ac_to_play);
    // Both modes must be read before the adapter is built, since the adapter is given
    // singleSelect.
    singleSelect = getIntent().getBooleanExtra("isSingleSelect", false);
    playBack = getIntent().getBooleanExtra("isPlayBack", false);
    app = (AppMainApplication) getApplication();
    startButton = (TextView) findViewById(R.id.start_liveview);

    startButton.setOnClickListener(this);
    if (singleSelect) {
      startButton.setVisibility(View.GONE);
    }

    listView = (ListView) findViewById(R.id.lvLive);
    adapter = new NodeListAdapter(AcToPlay.this, singleSelect);
    listView.setOnItemClickListener(this);
    listView.setAdapter(adapter);

    swipeRefresh = (SimpleSwipeRefreshLayout) findViewById(R.id.swipe_container);
    swipeRefresh.setOnRefreshListener(this);
    swipeRefresh.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
        android.R.color.holo_orange_light, android.R.color.holo_red_light);

    findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    findViewById(R.id.la_pb_stream_no_checker).setVisibility(View.VISIBLE);

    if (playBack) {
      startButton.setText(getResources().getString(R.string.start_remote_play));
      startCheck = (CheckBox) findViewById(R.id.cbox_time_start);
      endCheck = (CheckBox) findViewById(R.id.cbox_time_end);
      startCheck.setOnCheckedChangeListener(AcToPlay.this);
      endCheck.setOnCheckedChangeListener(AcToPlay.this);
      timePicker = (HsCamTimePickerView) findViewById(R.id.time_picker);
      timePicker.setCallBack(new TimeSelector.TimeSelectListener() {

        @Override
        public void onTimeSelected(int year, int month, int day, int hour, int minute) {
          // Zero-pads month, day, hour and minute, so month 3 and minute 7 show as 03 and 07,
          // matching formatTime.
          String timeText =
              year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day) + " " + String.format("%02d", hour)
                  + ":" + String.format("%02d", minute);

          // onCheckedChanged leaves at most one box checked, so this test picks which bound the
          // picked time goes to; seconds are always reset to 0.
          if (endCheck.isChecked()) {
            endCheck.setText(getString(R.string.kEndTime) + "  " + timeText);
            endTime.iYear = (short) year;
            endTime.iMonth = (short) month;
            endTime.iDay = (byte) day;
            endTime.iHour = (byte) hour;
            endTime.iMinute = (byte) minute;
            endTime.iSecond = 0;
          } else {
            startCheck.setText(getString(R.string.kStartTime) + "  " + timeText);
            startTime.iYear = (short) year;
            startTime.iMonth = (short) month;
            startTime.iDay = (byte) day;
            startTime.iHour = (byte) hour;
            startTime.iMinute = (byte) minute;
            startTime.iSecond = 0;
          }
        }
      });

      swipeRefresh.setViewGroup(listView);
      streamGroup = (RadioGroup) findViewById(R.id.rg_pb_steam_no);

      // Updates the stream choice at once; beginSearch and searchMultiple also reread the checked
      // button before searching.
      streamGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
          if (checkedId == R.id.btn_pb_stram_type_0) {
            streamParam = "DevStreamNo=0";
            streamType = 0;
          } else {
            streamParam = "DevStreamNo=1";
            streamType = 1;
          }
        }

      });

      // Restores the last stream choice from the static field; check also fires the listener
      // above, which sets streamParam to match.
      if (streamType == 0) {
        streamGroup.check(R.id.btn_pb_stram_type_0);
      } else {
        streamGroup.check(R.id.btn_pb_stram_type_1);
      }

      // Must come after startCheck and endCheck are found, since it writes their labels.
      initTimeRange();
    } else {
      // Live view hides the time selection; startTime and endTime are left as they are.
      findViewById(R.id.selectTime).setVisibility(View.GONE);
    }

    adapter.setStartButton(startButton);
    reloadNodes();
  }

  /**
   * Compares start and end field by field from the year down and toasts and returns false when
   * start is later. On the same day it compares minutes of the day, so 10:30 to 10:30 fails
   * because 630 >= 630. When year and month match but the days differ, end is moved onto the start
   * day at 23:59:00. If the year or the month of start is earlier, it returns true and leaves end
   * alone.
   */
  private boolean checkTimeRange() {

    if (startTime.iYear > endTime.iYear) {
      ToastUtils.showToast(getApplicationContext(), R.string.start_big_end);
      return false;
    }

    if (startTime.iYear == endTime.iYear) {

      if (startTime.iMonth > endTime.iMonth) {
        ToastUtils.showToast(getApplicationContext(), R.string.start_big_end);
        return false;
      }

      if (startTime.iMonth == endTime.iMonth) {
        if (startTime.iDay > endTime.iDay) {
          ToastUtils.showToast(getApplicationContext(), R.string.start_big_end);
          return false;
        }

        if (startTime.iDay == endTime.iDay) {

          if (startTime.iHour * 60 + startTime.iMinute >= endTime.iHour * 60 + endTime.iMinute) {

            ToastUtils.showToast(getApplicationContext(), R.string.start_big_end);
            return false;
          }
        }else {
          endTime.iDay = startTime.iDay;
          endTime.iHour = 23;
          endTime.iMinute = 59;
          endTime.iSecond = 0;
        }
      }
    }
    return true;
  }

  /**
   * Single-device search: shows the loading dialog, takes the stream choice from the radio group,
   * then runs searchRecords on a new thread, off the main thread. That thread dismisses the dialog
   * and reports the outcome through messageHandler.
   */
  private void beginSearch(final String deviceId) {
    loadingDialog = new LoadingDialog(this);
    loadingDialog.show();

    if (streamGroup.getCheckedRadioButtonId() == R.id.btn_pb_stram_type_0) {
      streamParam = "DevStreamNo=0";
      streamType = 0;
    } else {
      streamParam = "DevStreamNo=1";
      streamType = 1;
    }

    new Thread() {

      @Override
      public void run() {
        searchRecords(deviceId);
      }
    }.start();
  }

  @Override
  public void onRefresh() {
    // The reply goes to nodeHandler and then handleNodeList, which either reloads the list or
    // shows an error and stops the spinner.
    ClientCore.getInstance().getNodeList("", 0, 0, nodeHandler);
  }

  /**
   * Receives a message after each state poll ends and posts the next one 30 seconds later while
   * polling is on, so clearing polling ends the loop after the current poll.
   */
  @SuppressLint("HandlerLeak")
  Handler pollHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      if (polling) {
        startPolling(30 * 1000);
      }
      super.handleMessage(msg);
    }

  };

  /**
   * One shared Runnable, so removeCallbacks can drop a pending poll before a new one is posted.
   */
  DeviceStateTask pollTask = new DeviceStateTask();

  /**
   * Collects the distinct non-empty umid values of the listed nodes and asks the client core for
   * their states. Each returned state is copied into every application node with that umid, and
   * the list is reloaded. pollHandler is signalled whatever the outcome, and at once when there
   * are no ids, so the next poll is always scheduled while polling is on.
   */
  class DeviceStateTask implements Runnable {

    @Override
    public void run() {
      ClientCore client = ClientCore.getInstance();
      if (nodes != null) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < nodes.size(); i++) {
          String id = nodes.get(i).umid;
          String deviceId = nodes.get(i).node.sDevId;
          // The contains check keeps one entry per umid even when several nodes share it.
          if (!ids.contains(id) && !TextUtils.isEmpty(id)) {
            ids.add(id);
          }
        }
        if (ids.size() > 0) {
          client.getDevState(ids, new Handler() {

            @Override
            public void handleMessage(Message msg) {
              ResponseDevState result = (ResponseDevState) msg.obj;

              if (result != null && result.h != null && result.h.e == 200) {
                if (result.b != null && result.b.devs != null) {
                  List<DevState> devsstates = result.b.devs;
                  List<PlayNode> playNodes = app.getPlayNodes();
                  for (int i = 0; i < devsstates.size(); i++) {
                    DevState state = devsstates.get(i);
                    for (int j = 0; j < playNodes.size(); j++) {
                      PlayNode node = playNodes.get(j);
                      // Matches by umid, so every node that shares the device id gets the same
                      // state.
                      if (state.dev_id.equals(playNodes.get(j).umid)) {
                        node.node.ucDevState = state.state;
                      }
                    }
                  }
                  reloadNodes();
                }
              }

              // Sent for failed replies too, so an error reply does not end the polling loop.
              pollHandler.sendEmptyMessage(0);

              super.handleMessage(msg);
            }
          });
        } else {
          pollHandler.sendEmptyMessage(0);
        }
      }
    }

  }

  /**
   * 刷新列表
   */
  public void reloadNodes() {
    // app is set in onCreate; before that a reload is skipped.
    if (app != null) {
      new LoadNodesTask().execute();
    }
  }

  /**
   * 遍历录像文件
   */
  public void searchRecords(String connect_info) {
    // Runs on a worker thread. It swaps the stream part of the connection string, queries the
    // startTime–endTime window and drains nextFile until null, moving the query start to the end
    // of each file. The loop repeats only while the last batch held 256 or more files. It then
    // dismisses the dialog; on success it sets the result and finishes, otherwise it posts an
    // outcome code to messageHandler.
    if(videoFiles == null) {
      videoFiles = new ArrayList<>();
    } else {
      videoFiles.clear();
    }
    NodeUtils.currentInfo = connect_info;
    // Tries replacing DevStreamNo=1 first and, if that changed nothing, replaces DevStreamNo=0.
    // With streamParam DevStreamNo=0, a string holding DevStreamNo=1 gets DevStreamNo=0; a string
    // holding neither stays as it is.
    String currentStr = connect_info.replace("DevStreamNo=1", streamParam);
    if(currentStr.equals(connect_info)) {
      currentStr = connect_info.replace("DevStreamNo=0", streamParam);
    }
    RecordSearcher searcher = new RecordSearcher(AcToPlay.this);

    Date_Time sTime, eTime;
    // Counts the files of the current batch: it drives the loop condition and tells a failing
    // later query that earlier rounds returned data.
    int i = 0;
    long ret;
    sTime = toDateTime(startTime);
    eTime = toDateTime(endTime);
    searchState = 0;

    VideoListResult videoListResult = new VideoListResult();

    do {

      ret = searcher.startSearch(currentStr, sTime, eTime, streamType, 0, 0, 0);
      System.out.println (
          "查找设备号：" + currentStr + "(" + sTime.hour + ":" + sTime.minute + "--" + eTime.hour + ":" + eTime.minute + ")" + ",ret="
              + ret + "RecFilenum文件数量 ：" + i);

      // A positive return means the query started, and its files are then pulled one at a time.
      if (ret > 0) {
        i = 0;
        TVideoFile videoFile;
        for (;;) {
          videoFile = searcher.nextFile();
          if (videoFile == null) {
            break;
          }
          videoFiles.add(videoFile);
          i++;
          // advanceTime overwrites sTime in place with this file's end, so a repeated query
          // continues after the last file received.
          sTime = advanceTime(sTime, videoFile);

          String startTimeText =
              videoFile.syear + "-" + videoFile.smonth + "-" + videoFile.sday + "  " + videoFile.shour + ":"
                  + videoFile.sminute + ":" + videoFile.ssecond;
          String endTimeStr =
              videoFile.eyear + "-" + videoFile.emonth + "-" + videoFile.eday + "  " + videoFile.ehour + ":"
                  + videoFile.eminute + ":" + videoFile.esecond;
          System.out.println (
              startTimeText + "--" + endTimeStr + "  时长：" + getDurationSeconds(videoFile) + ";文件类型:" + videoFile
                  .iCreateMode + ";报警类型:" + videoFile.iAlarmEvent);
        }
        System.out.println("查找结点结束");
        // videoFiles grows across rounds, so it is empty here only when no round returned a file.
        if(videoFiles.size() == 0) {
          searchState = SEARCH_EMPTY;
          break;
        }

        searchState = SEARCH_DONE;
        // Assigns the list itself, so files added in later rounds also appear in this result.
        videoListResult.multiData = videoFiles;
        // 本次取满 256 条时接着查询后续录像
        continue;
      }

      if (ret == ERR_PASSWORD) {
        searchState = ERR_PASSWORD;
        break;
      }
      if (ret == ERR_ACCESS_REJECTED) {
        searchState = ERR_ACCESS_REJECTED;
        break;
      }

      if (ret == ERR_CAMERA_OFFLINE) {
        searchState = ERR_CAMERA_OFFLINE;
        break;
      }

      // 之前已有录像返回，本次无更多录像
      if (i != 0) {
        searchState = SEARCH_DONE;
        break;
      }
      // 首次查询失败，保留返回码
      searchState = ret;
      // 0 is below 256, so this ends the loop.
      i = 0;
    } while (i >= 256);

    // Posted rather than called, because the dialog belongs to the main thread and this code runs
    // on the worker.
    messageHandler.post(new Runnable() {
      public void run() {
        loadingDialog.dismiss();
      }
    });

    if (searchState == SEARCH_EMPTY) {
      messageHandler.sendEmptyMessage(SEARCH_EMPTY);
    } else if (searchState == SEARCH_DONE) {
      messageHandler.sendEmptyMessage(SEARCH_DONE);

      // Returns the tapped node, both bounds, the stream type and every collected file, then
      // closes the screen.
      setResult(RESULT_OK, new Intent(AcToPlay.this, AcHomeMain.class).putExtra("playNode", selectedNode)
          .putExtra("startDateTime", startTime)
          .putExtra("endTDateTime", endTime)
          .putExtra("tmpStreamType", streamType)
          .putExtra("vedioList", videoListResult));
      finish();

    } else if (searchState == SEARCH_NO_RECORD) {
      messageHandler.sendEmptyMessage(SEARCH_NO_RECORD);
      searcher.stopSearch();
    } else if (searchState == ERR_PASSWORD) {
      messageHandler.sendEmptyMessage(ERR_PASSWORD);
      searcher.stopSearch();
    } else if (searchState == ERR_ACCESS_REJECTED) {
      messageHandler.sendEmptyMessage(ERR_ACCESS_REJECTED);
      searcher.stopSearch();
    } else if (searchState == ERR_CAMERA_OFFLINE) {
      messageHandler.sendEmptyMessage(ERR_CAMERA_OFFLINE);
      searcher.stopSearch();
    } else if (searchState == -139) {
      messageHandler.sendEmptyMessage(SEARCH_EMPTY);
    } else if (searchState == ERR_NOT_SUPPORTED) {
      messageHandler.sendEmptyMessage(ERR_NOT_SUPPORTED);
    } else {
      messageHandler.sendEmptyMessage(SEARCH_NO_RECORD);
      searcher.stopSearch();

    }

  }

  /**
   * Sums the day, hour, minute and second differences; month and year are not used. For 10:00:00
   * to 10:02:30 on one day: 0 + 0 + 2*60 + 30 = 150.
   */
  public int getDurationSeconds(TVideoFile videoFile) {
    return (videoFile.eday - videoFile.sday) * 24 * 3600 + (videoFile.ehour - videoFile.shour) * 3600 + (videoFile.eminute
        - videoFile.sminute) * 60 + (videoFile.esecond - videoFile.ssecond);
  }

  /**
   * Changes the given object and returns that same object, not a new one.
   */
  public Date_Time advanceTime(Date_Time time, TVideoFile videoFile) {
    time.year = videoFile.eyear;
    time.month = videoFile.emonth;
    time.day = videoFile.eday;
    time.hour = videoFile.ehour;
    time.minute = videoFile.eminute;
    time.second = videoFile.esecond;
    return time;
  }

  /**
   * Copies each field into a new Date_Time, narrowing to short and byte.
   */
  public Date_Time toDateTime(TDateTime tDateTime) {
    Date_Time time = new Date_Time();
    time.year = (short) tDateTime.iYear;
    time.month = (short) tDateTime.iMonth;
    time.day = (byte) tDateTime.iDay;
    time.hour = (byte) tDateTime.iHour;
    time.minute = (byte) tDateTime.iMinute;
    time.second = (byte) tDateTime.iSecond;
    return time;
  }

  /**
   * Gives year-MM-dd HH:mm with zero padding, the same text the picker callback builds; seconds
   * are left out.
   */
  public String formatTime(TDateTime tDateTime) {
    return tDateTime.iYear + "-" + String.format("%02d", tDateTime.iMonth) + "-" + String.format("%02d", tDateTime.iDay) + " "
        + String
        .format("%02d", tDateTime.iHour) + ":" + String.format("%02d", tDateTime.iMinute);
  }

  @Override
  protected void onDestroy() {
    // Clearing polling stops pollHandler from posting more polls; searchBusy is reset so a later
    // search is not blocked.
    searchBusy = false;
    polling = false;
    super.onDestroy();
  }

  /**
   * Default window: end is now to the second, start is 00:00:00 on the day of one hour ago. At
   * 00:30 start is therefore midnight of the previous day; at 15:20 it is midnight today.
   * startMillis is parsed from start, and both checkbox labels are written.
   */
  void initTimeRange() {
    Calendar currentCalendar = Calendar.getInstance();
    int currentYear = currentCalendar.get(Calendar.YEAR);
    int currentMonth = currentCalendar.get(Calendar.MONTH) + 1;
    int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
    int currentHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
    int currentMinute = currentCalendar.get(Calendar.MINUTE);
    int currentSecond = currentCalendar.get(Calendar.SECOND);

    startTime = new TDateTime();
    endTime = new TDateTime();
    endTime.iYear = (short) currentYear;
    endTime.iMonth = (short) currentMonth;
    endTime.iDay = (byte) currentDay;
    endTime.iHour = (byte) currentHour;
    endTime.iMinute = (byte) currentMinute;
    endTime.iSecond = (byte) currentSecond;

    currentCalendar.add(Calendar.HOUR_OF_DAY, -1);
    startTime.iYear = currentCalendar.get(Calendar.YEAR);
    startTime.iMonth = currentCalendar.get(Calendar.MONTH) + 1;
    startTime.iDay = currentCalendar.get(Calendar.DAY_OF_MONTH);

    startTime.iHour = 0;
    startTime.iMinute = 0;
    startTime.iSecond = 0;

    try {
      Calendar calendar = Calendar.getInstance();
      // Every part after the year is padded to two digits, so with a four-digit year the text
      // matches the yyyyMMddHHmmss pattern below; seconds are fixed at 00.
      String strY_M_D_H_M_S = startTime.iYear + String.format("%02d", startTime.iMonth) + String.format("%02d", startTime.iDay)
          + String.format("%02d", startTime.iHour) + String.format("%02d", startTime.iMinute) + "00";
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
      calendar.setTime(dateFormat.parse(strY_M_D_H_M_S));
      startMillis = calendar.getTimeInMillis();
    } catch (ParseException e) {
      e.printStackTrace();
    }

    endCheck.setText(getString(R.string.kEndTime) + "  " + formatTime(endTime));
    startCheck.setText(getString(R.string.kStartTime) + "  " + formatTime(startTime));
  }

  /**
   * Multi-device search; it returns at once while one is running. It sizes searchResults and
   * retStates to the node count, resets searchIndex, shows the dialog and starts one
   * RecordSearchThread per node. The thread that finishes last dismisses the dialog and reports.
   */
  public void searchMultiple(final List<PlayNode> nodeList) {
    if(searchBusy) {
      return;
    }
    searchBusy = true;
    if(searchResults != null) {
      searchResults = null;
    }

    if (streamGroup.getCheckedRadioButtonId() == R.id.btn_pb_stram_type_0) {
      streamParam = "DevStreamNo=0";
      streamType = 0;
    } else {
      streamParam = "DevStreamNo=1";
      streamType = 1;
    }

    // New arrays are made before any thread starts, and each thread writes only its own index.
    searchResults = new VideoListResult[nodeList.size()];
    retStates = new Long[nodeList.size()];
    loadingDialog = new LoadingDialog(this);
    loadingDialog.show();
    searchIndex = 0;

    for (int i = 0; i < nodeList.size(); i++) {
      RecordSearchThread thread = new RecordSearchThread(i, nodeList);
      thread.start();
    }
  }

  /**
   * Keeps the two time checkboxes from both being checked and shows the picker while either one
   * is. Swipe refresh is turned off while the picker is visible and back on once both boxes are
   * unchecked.
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (buttonView.getId() == R.id.cbox_time_end) {
      if (isChecked) {
        startCheck.setChecked(false);
      }
    } else if (buttonView.getId() == R.id.cbox_time_start) {
      if (isChecked) {
        endCheck.setChecked(false);
      }
    }

    if (isChecked) {
      if (timePicker.getVisibility() == View.GONE) {
        timePicker.setVisibility(View.VISIBLE);
        swipeRefresh.setEnabled(false);
      }
    } else {
      // Checking one box unchecks the other from inside this callback; that nested call lands
      // here, and the picker stays open because the first box is already checked.
      if (!startCheck.isChecked() && !endCheck.isChecked()) {
        timePicker.setVisibility(View.GONE);
        swipeRefresh.setEnabled(true);
      }
    }

  }

  @Override
  public void onClick(View v) {
    // Takes the camera nodes whose selectState is 1. Live mode returns them as playList. Playback
    // needs a valid window and at most 4 cameras before searchMultiple runs. With no selection
    // nothing happens.
    if (v.getId() == R.id.start_liveview) {
      List<PlayNode> nodes = app.getPlayNodes();
      ArrayList<PlayNode> playList = new ArrayList<>();
      for (int i = 0; i < nodes.size(); i++) {
        PlayNode node = nodes.get(i);
        if (node.isCamera() && node.selectState == 1) {
          playList.add(node);
        }
      }

      Intent intent = new Intent();

      if (playList.size() > 0) {
        if (!playBack) {
          setResult(RESULT_OK, intent.putExtra("playList", playList));
          finish();
        } else {
          if (!checkTimeRange()) {
            return;
          }
          if (playList.size() > 4) {
            ToastUtils.showToast(AcToPlay.this, R.string.Maximum_Support);
            return;
          }

          searchMultiple(playList);
        }
      }
    }

  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // position indexes nodes, the list LoadNodesTask last gave to the adapter.
    PlayNode node = nodes.get(position);

    // Tapping a DVR toggles its expansion, copies the flag to the application node with the same
    // dwNodeId and reloads. In single-select mode a camera tap returns it at once, or in playback
    // starts a search for it.
    if (node.IsDvr()) {
      node.isExanble = !node.isExanble;

      for (int i = 0; i < app.getPlayNodes().size(); i++) {
        if (node.getNode().dwNodeId == app.getPlayNodes().get(i).getNode().dwNodeId) {
          app.getPlayNodes().get(i).isExanble = node.isExanble;
          break;
        }
      }

      reloadNodes();

    } else if (singleSelect && node.isCamera()) {

      if (playBack) {
        if (!checkTimeRange()) {
          return;
        }
        // Kept for the result intent that searchRecords sets on success.
        selectedNode = node;
        beginSearch(node.getDeviceId());
      } else {
        setResult(RESULT_OK,
            new Intent(AcToPlay.this, AcHomeMain.class).putExtra("playNode", node));
        finish();
      }
    }
  }

  @Override
  protected void onPause() {
    // 停止轮询
    polling = false;
    // Drops a pending poll. A poll still waiting for its reply later signals pollHandler, which
    // does nothing now that polling is false.
    pollHandler.removeCallbacks(pollTask);
    super.onPause();
  }

  @Override
  protected void onResume() {
    // 启动轮询
    startPolling(100);

    super.onResume();
  }

  /**
   * Turns polling on and posts pollTask after delay milliseconds.
   */
  public void startPolling(int delay) {
    polling = true;
    pollHandler.postDelayed(pollTask, delay);
  }

  /**
   * Reads the visible nodes from the application on a background thread, then on the main thread
   * stops a running refresh spinner and gives the nodes to the adapter.
   */
  class LoadNodesTask extends AsyncTask<Void, Void, Void> {

    boolean cancelled = false;

    public LoadNodesTask() {
    }

    public LoadNodesTask(boolean cancelled) {
      this.cancelled = cancelled;
    }

    @Override
    protected Void doInBackground(Void... params) {
      nodes = app.getVisibleNodes();
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      if (swipeRefresh.isRefreshing()) {
        swipeRefresh.setRefreshing(false);
      }

      adapter.setNodes(nodes);
      super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

  }

  /**
   * Searches the node at index in the list passed to searchMultiple, with the same batch loop as
   * searchRecords. It writes its files to searchResults[index] and its outcome to
   * retStates[index]. The thread whose increment makes searchIndex equal the array length
   * dismisses the dialog and builds the combined result.
   */
  class RecordSearchThread extends Thread {

    List<PlayNode> nodeList;
    int index;

    public RecordSearchThread(int index, List<PlayNode> nodes) {
      this.nodeList = nodes;
      System.out.println("StartSearchRecorde current nodeList" + nodes.size());
      this.index = index;
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void run() {

      RecordSearcher searcher = new RecordSearcher(AcToPlay.this);

      List<TVideoFile> videoRecordes = new ArrayList<>();
      Date_Time sTime, eTime;
      long ret;
      sTime = toDateTime(startTime);
      eTime = toDateTime(endTime);
      searchState = 0;
      int i = 0;

      // Same stream swap as in searchRecords: DevStreamNo=1 first, then DevStreamNo=0 if nothing
      // changed.
      String currentStr = nodeList.get(index).getDeviceId().replace("DevStreamNo=1", streamParam);
      if(currentStr.equals(nodeList.get(index).getDeviceId())) {
        currentStr = nodeList.get(index).getDeviceId().replace("DevStreamNo=0", streamParam);
      }
      do {

        ret = searcher.startSearch(currentStr, sTime, eTime, streamType, 0, 0, 0);
        System.out.println (
            "查找设备号：" + currentStr + "(" + sTime.hour + ":" + sTime.minute + "--" + eTime.hour + ":" + eTime.minute + ")" + ",ret="
                + ret);

        if (ret > 0L) {
          i = 0;
          TVideoFile videoFile;
          for (;;) {
            videoFile = searcher.nextFile();
            if (videoFile == null) {
              break;
            }
            videoRecordes.add(videoFile);
            i++;
            sTime = advanceTime(sTime, videoFile);
            String startTimeText =  videoFile.shour + ":" + videoFile.sminute + ":" + videoFile.ssecond;
            String endTimeStr = videoFile.ehour + ":" + videoFile.eminute + ":" + videoFile.esecond;
            System.out.println (
                startTimeText + "--" + endTimeStr + "  时长：" + getDurationSeconds(videoFile) + ";文件类型:" + videoFile.iCreateMode + ";报警类型:" + videoFile.iAlarmEvent);
          }
          System.out.println("查找结点结束:" + videoRecordes.size());
          if(videoRecordes.size() == 0) {
            searchState = SEARCH_EMPTY;
          } else {
            searchState = SEARCH_DONE;
          }
        } else {
          if(ret == ERR_PASSWORD) {
            searchState = ERR_PASSWORD;
            retStates[index] = (long) ERR_PASSWORD;
            break;
          }
          if(ret == ERR_ACCESS_REJECTED) {
            searchState = ERR_ACCESS_REJECTED;
            retStates[index] = (long) ERR_ACCESS_REJECTED;
            break;
          }
          if(ret == ERR_CAMERA_OFFLINE) {
            searchState = ERR_CAMERA_OFFLINE;
            retStates[index] = (long) ERR_CAMERA_OFFLINE;
            break;
          }

          // 之前已有录像返回，本次无更多录像
          if (i != 0) {
            searchState = SEARCH_DONE;
            retStates[index] = (long) SEARCH_DONE;
            break;
          }
          i = 0;
        }
        // Records this round's outcome: SEARCH_DONE or SEARCH_EMPTY depending on whether any files
        // were collected so far, or the raw code on failure. The breaks above set their slot
        // themselves and skip this line.
        retStates[index] = ret > 0 ? (videoRecordes.isEmpty() ? SEARCH_EMPTY : SEARCH_DONE) : ret;
      } while (i >= 256);
      // Runs once per thread after the loop, whatever the outcome.
      searcher.stopSearch();
      VideoListResult videoListResult = new VideoListResult();
      videoListResult.multiData = videoRecordes;
      searchResults[index] = videoListResult;
      int done;
      // The increment and read happen under the activity's lock, so two threads that finish
      // together get different counts and only one of them sees the full count.
      synchronized (AcToPlay.this) {
        done = ++searchIndex;
      }

      System.out.println("StartSearchRecorde current searchIndex = " + searchIndex + ", current multiData.length = " + searchResults.length);
      if(done == searchResults.length) {
        searchBusy = false;
        messageHandler.post(new Runnable() {
          public void run() {
            loadingDialog.dismiss();
          }
        });
      } else {
        return;
      }


      System.out.println("StartSearchRecorde current retState array length = " + retStates.length);
      // Builds one entry per node, in order: the file list for SEARCH_DONE or an unlisted code,
      // and null for each failure code, which also appends a titled line for that node to message.
      List<VideoListResult> result = new ArrayList<>(searchResults.length);
      String message = "";
      for (int j  = 0; j < searchResults.length; j++) {
        System.out.println("StartSearchRecorde current retState[" + j + "] = " + retStates[j]);
        if(retStates[j] == SEARCH_DONE) {
          result.add(searchResults[j]);
        } else if(retStates[j] == SEARCH_NO_RECORD) {
          if(!message.equals("")) {
            message += "\n";
          }
          message += String.format(getString(R.string.message_title), nodeList.get(j).node.sNodeName) + getString(R.string.not_found_record);
          result.add(null);
        } else if(retStates[j] == SEARCH_EMPTY) {
          if(!message.equals("")) {
            message += "\n";
          }
          message += String.format(getString(R.string.message_title), nodeList.get(j).node.sNodeName) + getString(R.string.not_found_record);
          result.add(null);
        } else if(retStates[j] == ERR_PASSWORD) {
          if (!message.equals("")) {
            message += "\n";
          }
          message += String.format(getString(R.string.message_title), nodeList.get(j).node.sNodeName) + getString(R.string.passworderro);
          result.add(null);
        } else if(retStates[j] == ERR_ACCESS_REJECTED) {
          if (!message.equals("")) {
            message += "\n";
          }
          message += String.format(getString(R.string.message_title), nodeList.get(j).node.sNodeName) + getString(R.string.NPC_D_MPI_MON_ERROR_REJECT_ACCESS);
          result.add(null);
        } else if(retStates[j] == ERR_CAMERA_OFFLINE) {
          if (!message.equals("")) {
            message += "\n";
          }
          message += String.format(getString(R.string.message_title), nodeList.get(j).node.sNodeName) + getString(R.string.camera_offline);
          result.add(null);
        } else if(retStates[j] == ERR_NOT_SUPPORTED) {
          if (!message.equals("")) {
            message += "\n";
          }
          message += String.format(getString(R.string.message_title), nodeList.get(j).node.sNodeName) + getString(R.string.not_support_sub);
          result.add(null);
        } else if(retStates[j] == -139) {
      if (!message.equals("")) {
              message += "\n";
            }
            message += String.format(getString(R.string.message_title), nodeList.get(j).node.sNodeName) + getString(R.string.not_found_record);
        result.add(null);
      } else {
          result.add(searchResults[j]);
        }
      }
      // Any failure line blocks the result: the joined text goes to messageHandler case 1 and the
      // screen stays open. Only when no line was written are the node list, both bounds, the
      // stream type and the per-node results returned and the activity finished.
      if(!message.equals("")) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = message;
        messageHandler.sendMessage(msg);
      } else {
        Intent intent = new Intent(AcToPlay.this, AcHomeMain.class);
        setResult(RESULT_OK, intent
            .putExtra("playNode", (Serializable) nodeList)
            .putExtra("startDateTime", startTime)
            .putExtra("endTDateTime", endTime)
            .putExtra("tmpStreamType", streamType)
            .putExtra("vedioList", (Serializable) result));
        finish();

      }

      super.run();
    }

  }

}
