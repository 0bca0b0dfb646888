package com.torlavex.integration.changegeneric.engine;

import com.torlavex.integration.ChangeServiceStub;
import com.torlavex.integration.changeapi.ChangeServiceWrapper;
import com.torlavex.integration.changeapi.NotLoggedInException;
import com.torlavex.integration.changegeneric.syncadapter.ISyncAdapterItem;
import com.torlavex.integration.changegeneric.syncadapter.SyncAdapterException;
import com.torlavex.integration.log.AppLogService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class implements Synergy tasks association synchronization between corresponding
 * Synergy change request and adapter item.
 * 
 */
class SynergyTasksHandler {

   /**
    * Every friendly name starts with the task's display name, so the adapter side can recover the
    * display name by splitting on the separator below.
    */
   private final static String TASK_FRIENDLY_NAME_PREFIX    = "%displayname%";
   /**
    * The text before the first occurrence of this separator is read back as the display name, so
    * it must not appear inside a display name.
    */
   private final static String TASK_FRIENDLY_NAME_SEPARATOR = ":";

   private final static String ATTRIBUTE_NAME_CONTROLLER    = "%";
   /**
    * Matches one %-delimited placeholder, e.g. "%displayname%". Matching consumes both percent
    * signs, so in "%a%b%" only "a" is found.
    */
   private final static String TASK_FORMAT_REGX             = ATTRIBUTE_NAME_CONTROLLER + "[^" + ATTRIBUTE_NAME_CONTROLLER + "]*" + ATTRIBUTE_NAME_CONTROLLER;

   private final GenericChangeSyncProcess syncProcess;
   private final ChangeServiceWrapper csWrapper;

   private final Set<String> attributeNames;
   private String taskFriendlyNameFormat;

   SynergyTasksHandler(GenericChangeSyncProcess syncProcess, ChangeServiceWrapper csWrapper) {
      this.syncProcess = syncProcess;
      this.csWrapper = csWrapper;

      // displayname and oslc_url are always requested because they supply each task's map key and
      // URL.
      this.attributeNames = new HashSet<String>();
      this.attributeNames.add("displayname");
      this.attributeNames.add("oslc_url");

      String format = this.syncProcess.getSyncServerPropertiesHelper()
                                      .getRtcTaskLinkFormat();
      // With an empty format the friendly name is just the display name. Otherwise, for example,
      // format "%status%" gives "%displayname%:%status%".
      if (format.isEmpty()) {
         this.taskFriendlyNameFormat = TASK_FRIENDLY_NAME_PREFIX;
      } else {
         this.taskFriendlyNameFormat = TASK_FRIENDLY_NAME_PREFIX + TASK_FRIENDLY_NAME_SEPARATOR + format;
      }

      // Every placeholder in the format must be requested from the change service, or it stays
      // unreplaced in the friendly name.
      if (!getAttributeNamesFromFormatString(this.taskFriendlyNameFormat).isEmpty()) {
         this.attributeNames.addAll(getAttributeNamesFromFormatString(this.taskFriendlyNameFormat));
      }
   }

   /**
    * This method synchronizes Synergy change request and corresponding adapter item. If some task is not
    * associated with one, it will be associated by the method.
    * 
    * @param changeRequestId
    * @param adapterItem
    * @throws Exception
    */
   void synchronizeAssociatedTasks(String changeRequestId, ISyncAdapterItem adapterItem) throws Exception {

      AppLogService.debug("Invoking " + this.getClass().getName() + "->synchronizeAssociatedTasks()");

      Map<String, TaskInformation> changeRequestTaskInfo = getAssociatedTaskInformationFromChangeRequest(changeRequestId, this.taskFriendlyNameFormat);
      Map<String, TaskInformation> adapterItemTaskInfo = getAssociatedTaskInformationFromAdapterItem(adapterItem);
      
      if (changeRequestTaskInfo.isEmpty() && adapterItemTaskInfo.isEmpty()) {
         return;
      }

      // Get the display names (ids) of the tasks associated with change-request and adapter-item.
      Set<String> changeRequestTasks = changeRequestTaskInfo.keySet();
      Set<String> adapterItemTasks = adapterItemTaskInfo.keySet();
      
      AppLogService.debug("Associated tasks of the change request: " + changeRequestTasks);
      AppLogService.debug("Associated tasks of the adapter-item  : " + adapterItemTasks);

      // A change request without tasks takes all of the adapter item's tasks, and nothing needs to
      // be pushed back.
      if (changeRequestTasks.isEmpty()) {
         associateTasksToChangeRequest(changeRequestId, adapterItemTasks);
         return;
      }

      // Likewise, an adapter item without tasks receives every task of the change request.
      if (adapterItemTasks.isEmpty()) {
         associateTasksToAdapterItem(adapterItem, changeRequestTasks, changeRequestTaskInfo);
         return;
      }

      // The logic below is about finding out the difference between tasks associated with the change request
      // and adapter-item.
      //
      // The tasks to be associated with the change request and the tasks to be associated with the adapter item,
      // which are found out first, should be associated with the corresponding counterpart to make them always
      // initially contain the same set of tasks.
      //
      // There are three different conditions for the comparison:
      //  1.  Change request has same task association with adapter-item, but the content of one or
      //      more tasks have different values.
      //  2.  Change request has tasks which is not associated with adapter-item.
      //  3.  Adapter-item has tasks which is not associated with change-request.

      Set<String> taskToAssociateWithChangeRequest = new HashSet<String>();
      Set<String> taskToAssociateWithAdapterItem = new HashSet<String>();

      // This loop finds out tasks to be associated with adapter-item including new tasks and tasks which has some
      // difference between the one associated with the change request.
      for (String task : changeRequestTasks) {
         // Shared tasks are compared by friendly name, so a changed attribute value in the format
         // updates the adapter item. The change request side is never rewritten for such a task.
         if (adapterItemTasks.contains(task)) {
            if (!changeRequestTaskInfo.get(task).getFriendlyName().equals(adapterItemTaskInfo.get(task).getFriendlyName())) {
               taskToAssociateWithAdapterItem.add(task);
            }
         } else {
            taskToAssociateWithAdapterItem.add(task);
         }
      }

      // This loop finds out tasks to be associated with change-request.
      for (String task : adapterItemTasks) {
         // Only additions are made here: a task found on one side only is never removed from the
         // other.
         if (!changeRequestTasks.contains(task)) {
            taskToAssociateWithChangeRequest.add(task);
         }
      }

      // The change request is updated first. If any association fails, the exception ends the
      // method and the adapter item is left unchanged for this run.
      if (!taskToAssociateWithChangeRequest.isEmpty()) {
         associateTasksToChangeRequest(changeRequestId, taskToAssociateWithChangeRequest);
      }

      if (!taskToAssociateWithAdapterItem.isEmpty()) {
         associateTasksToAdapterItem(adapterItem, taskToAssociateWithAdapterItem, changeRequestTaskInfo);
      }

      AppLogService.debug("Exiting " + this.getClass().getName() + "->synchronizeAssociatedTasks()");
   }

   /**
    * Associate Synergy change request with given tasks, specified by task names.
    * 
    * @param changeRequestId
    * @param tasks
    * @throws Exception
    */
   private void associateTasksToChangeRequest(String changeRequestId, Set<String> tasks) throws Exception {
      // Failures are counted rather than thrown, so one bad task does not stop the rest. A single
      // exception is raised after all tasks were tried.
      int failureNum = 0;
      for (String task : tasks) {
         try {
            AppLogService.debug("Associate task '" + task + "' with change request '" + changeRequestId + "'.");
            this.csWrapper.associateTask(changeRequestId, task);
         } catch (Exception e) {
            failureNum++;
            AppLogService.error("Failed to associate task " + task + " with change-request " + changeRequestId + ".");
            AppLogService.error(e.getMessage());
            logExceptionTrace(e);
         }
      }
      if (failureNum > 0) {
         throw new Exception("Failed to associate tasks with change-request " + changeRequestId + ".");
      }
   }

   /**
    * Associate adapter item with given tasks, specified by task names.
    * 
    * @param adapterItem
    * @param tasks
    * @param taskInformationMap
    * @throws Exception
    */
   private void associateTasksToAdapterItem(ISyncAdapterItem adapterItem, Set<String> tasks, Map<String, TaskInformation> taskInformationMap) throws Exception {
      AppLogService.debug("Associate tasks '" + tasks + "' with adapter item '" + adapterItem.getUniqueID() + "'.");
      try {
         Map<String, String> friendlyNamesMapToUrl = new HashMap<String, String>();
         for (String id : tasks) {
            // At both call sites every id comes from the keys of taskInformationMap, so this
            // lookup never returns null.
            TaskInformation taskInfo = taskInformationMap.get(id);
            friendlyNamesMapToUrl.put(taskInfo.getFriendlyName(), taskInfo.getUrl());
         }
         adapterItem.setAssociatedSynergyTasks(friendlyNamesMapToUrl);
      } catch (SyncAdapterException e) {
         AppLogService.error("Failed to associate tasks with adapter-item " + adapterItem.getUniqueID() + ".");
         AppLogService.error(e.getMessage());
         logExceptionTrace(e);
         throw e;
      }
   }

   /**
    * Get tasks associated with the Synergy change request, specified by given change request ID.
    * 
    * @param changeRequestId
    * @param format
    * @return {@code Map} which maps task's display name (id) to {@code TaskInformation} object.
    * @throws RemoteException
    * @throws NotLoggedInException
    */
   private Map<String, TaskInformation> getAssociatedTaskInformationFromChangeRequest(String changeRequestId, String format) throws RemoteException, NotLoggedInException {
      Map<String, TaskInformation> taskInfoMap = new HashMap<String, TaskInformation>();
      ChangeServiceStub.ArrayOfAttribute attributes;
      String displayName;
      String url;
      String friendlyName;
      ChangeServiceStub.Task[] tasks = this.csWrapper.getAssociatedTasks(changeRequestId, new ArrayList<String>(this.attributeNames));
      if (tasks != null && tasks.length > 0) {
         for (ChangeServiceStub.Task task : tasks) {
            attributes = task.getAttributes();
            Map<String, String> attributesMap = getAttributesAsMap(attributes);
            // Tasks are keyed by display name. A missing displayname attribute gives a null key,
            // and tasks with equal display names overwrite each other.
            displayName = (String) attributesMap.get("displayname");
            url = (String) attributesMap.get("oslc_url");
            friendlyName = format;
            // Each returned attribute replaces its placeholder. For example, format
            // "%displayname%:%status%" with displayname "t42" and status "done" gives "t42:done".
            // Placeholders whose attribute was not returned stay as written.
            for (String attributeName : attributesMap.keySet()) {
               String attributeValue = attributesMap.get(attributeName);
               if (attributeValue != null) {
                  friendlyName = friendlyName.replace(ATTRIBUTE_NAME_CONTROLLER + attributeName + ATTRIBUTE_NAME_CONTROLLER, attributeValue);
               }
            }
            taskInfoMap.put(displayName, new TaskInformation(displayName, friendlyName, url));
         }
         return taskInfoMap;
      } else {
         return taskInfoMap;
      }
   }

   /**
    * Get tasks associated with the Synergy adapter item.
    * 
    * @param adapterItem
    * @return {@code Map} which maps task's display name (id) to {@code TaskInformation} object.
    * @throws SyncAdapterException
    */
   private Map<String, TaskInformation> getAssociatedTaskInformationFromAdapterItem(ISyncAdapterItem adapterItem) throws SyncAdapterException {
      Map<String, TaskInformation> taskInfoMap = new HashMap<String, TaskInformation>();
      Set<String> tasks = adapterItem.getAssociatedSynergyTasks();
      if (tasks != null && !tasks.isEmpty()) {
         String displayName;
         for (String task : tasks) {
            // The text before the first separator is taken as the display name, and an entry
            // without a separator is used whole. No URL is kept for tasks read from the adapter
            // item.
            displayName = task.split(TASK_FRIENDLY_NAME_SEPARATOR)[0];
            taskInfoMap.put(displayName, new TaskInformation(displayName, task, null));
         }
         return taskInfoMap;
      } else {
         return taskInfoMap;
      }
   }

   /**
    * Get specified attributes of a Synergy task and put them into a {@code Map}.
    * 
    * @param attributes
    * @return An attribute name map which has attribute names as keys and attribute values as values.
    */
   private Map<String, String> getAttributesAsMap(ChangeServiceStub.ArrayOfAttribute attributes) {
      Map<String, String> attributeMap = new HashMap<String, String>();
      if (attributes != null) {
    	  ChangeServiceStub.Attribute[] attributeArray = attributes.getAttribute();
        if (attributeArray != null && attributeArray.length > 0) {
          for (ChangeServiceStub.Attribute attr : attributeArray) {
            // If an attribute name repeats, the last value wins.
            attributeMap.put(attr.getName(), attr.getStringValue());
          }
        }
      }
      return attributeMap;
   }

   /**
    * Collect the non-blank attribute names enclosed in '%' within the given format.
    * 
    * @param format
    * @return The set of attribute names found in the format.
    */
   private Set<String> getAttributeNamesFromFormatString(String format) {
      Set<String> result = new HashSet<String>();
      Pattern pattern = Pattern.compile(TASK_FORMAT_REGX);
      Matcher matcher = pattern.matcher(format);
      String matched;
      while (matcher.find()) {
         matched = matcher.group();
         matched = matched.replaceAll(ATTRIBUTE_NAME_CONTROLLER, "");
         // Empty or blank placeholders such as "%%" are ignored.
         if(!matched.trim().isEmpty()){
            result.add(matched);
         }
      }
      return result;
   }

   /**
    * Log exception trace.
    * 
    * @param e
    */
   private void logExceptionTrace(Exception e) {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      e.printStackTrace(pw);
      // The full trace goes to debug level, while callers log the message at error level.
      AppLogService.debug(sw.toString());
   }

   /**
    * Per-task data from either side. The display name is the map key, the friendly name is what
    * gets compared, and url is null for tasks read from the adapter item.
    */
   private class TaskInformation {

      private String displayName;
      private String friendlyName;
      private String url;

      TaskInformation(String displayName, String friendlyName, String url) {
         this.displayName = displayName;
         this.friendlyName = friendlyName;
         this.url = url;
      }

      /**
       * @return the displayName
       */
      String getDisplayName() {
         return displayName;
      }

      /**
       * @return the friendlyName
       */
      String getFriendlyName() {
         return friendlyName;
      }

      /**
       * @return the url
       */
      String getUrl() {
         return url;
      }

      /**
       * @see java.lang.Object#toString()
       */
      @Override
      public String toString() {
         return "[" + this.displayName + ", " + this.friendlyName + ", " + this.url + "]";
      }

   }
}
