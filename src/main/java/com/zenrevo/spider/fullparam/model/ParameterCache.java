package com.zenrevo.spider.fullparam.model;

import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.driveapi.DriveApiWrapper;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.utility.LoadListener;
import app.thread.BackgroundExecutor;
import app.thread.MainHandler;
import app.util.ParameterFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/**
 * This singleton class loads and stores <b>parameters</b> and <b>groups</b> in memory. To access this cache
 * use:
 * <pre>
 *
 * ParameterCache.getInstance().someCall()
 *
 * </pre>
 * Most of the calls are Async calls, therefore the API works with listeners/callback.
 * <br>
 * <b>IMPORTANT: </b>This cache handles his own threading so all calls should be made from the <b>Main Thread</b>,
 * otherwise it will fail.
 * <br>
 * <br>
 * When the cache is <b>cleared</b> all the <i>Parameters</i> and <i>Groups</i> are cleared,
 * if you access to one of the element that has been released, they are going to be gone so you
 * must be responsible to manage from your side correctly the memory of this cache.
 *
 * @see #getAllParameters(int, LoadListener)
 * @see #getParameters(int, int[], LoadListener)
 * @see #getParameter(int, int, LoadListener)
 * @see #getGroups(LoadListener)
 *
 */
@SuppressWarnings("unused")
public class ParameterCache {

    //// PROPERTIES ////

    private final HashMap<String, DriveParameterWrapper> mSingleParameters = new HashMap<>();
    /**
     * Group index to (parameter index to wrapper); a group is stored only after it has loaded at
     * least one parameter.
     */
    private final SparseArrayCompat<SparseArrayCompat<DriveParameterWrapper>> mParametersOfGroups = new SparseArrayCompat<>();
    private final List<GroupModel> mGroups = new ArrayList<>();
    private final String TAG = getClass().getName();
    /**
     * Guards the group map: it is written on the main thread and read by searchForParamId, which
     * getParameterSync may call from the background thread.
     */
    private final Object mLock = new Object();
    /**
     * Stays false after an empty or failed load, so the next getGroups call tries the drive again.
     */
    private boolean isGroupsLoaded = false;

    //// CONSTRUCTOR ////

    private ParameterCache() {
        // empty on purpose
    }

    //// METHODS ////

    /**
     * This method will get the <b>singleton</b> Instance of this class.
     */
    public static ParameterCache getInstance() {
        // The holder class is initialised lazily and thread-safely by the JVM on first access.
        return InstanceHolder.instance;
    }

    /**
     * Releases every native parameter handle if the singleton is ever collected.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        clearAllData();
    }

    /**
     * This method will return the requested parameters of a group, loading all the parameters
     * of the group into memory first if they are not yet loaded.
     * <p>
     * If you need have an index for a parameter use {@link #getParameter(int, int, LoadListener)}
     * and if you need all parameters or unknown parameters use {@link #getAllParameters(int, LoadListener)}
     * </p>
     *
     * @param groupIndex this is group id to return
     * @param paramsIndex the indexes of the parameters to return
     * @param loadReceiver the receiver to get the parameters or an empty list if not parameters found for the group.
     * @throws IllegalThreadStateException It will be thrown if you
     * call this method outside the Main Thread.
     * @see #getAllParameters(int, LoadListener)
     */
    public void getParameters(final int groupIndex, int[] paramsIndex, LoadListener<SparseArrayCompat<DriveParameterWrapper>> loadReceiver) {

        threadSanityCheck();

        /// Here we create the collection to return calling the listener with the parameters loaded with the paramIndexes specified
        // in the method arguments.
        final SparseArrayCompat<DriveParameterWrapper> resultParams = new SparseArrayCompat<>();

        // A null entry means the group was never loaded or was cleared, so every parameter of the
        // group is fetched first.
        SparseArrayCompat<DriveParameterWrapper> paramsWrappers = mParametersOfGroups.get(groupIndex, null);

        // check if the parameters of group have been load before.
        // if they are not loaded, we load them all related parameters for now
        // and later using the cache we can filter only the ones the caller request
        if (paramsWrappers == null) {

            // The callback runs later on the main thread; resultParams is filled only there, never
            // at the same time as this method runs.
            getAllParameters(groupIndex, all -> {

                if (all != null) {

                    // Indexes not found in the group are skipped silently; the result may be empty
                    // but is never null.
                    for (int index : paramsIndex) {
                        DriveParameterWrapper param = all.get(index);

                        if (param != null) {
                            resultParams.append(param.getIndex(), param);
                        }
                    }
                }

                // The callback runs with an empty result even when the load failed.
                loadReceiver.onLoadCompleted(resultParams);
            });

        } else {

            for (int index : paramsIndex) {

                DriveParameterWrapper param = paramsWrappers.get(index);

                if (param != null) {
                    resultParams.append(param.getIndex(), param);
                }
            }

            // On a cache hit the result is delivered synchronously, before this method returns,
            // unlike the miss path.
            loadReceiver.onLoadCompleted(resultParams);
        }
    }

    /**
     * This method will ask the cache first for the parameter when
     * if not found will try to load all parameters into memory
     * and return to the caller this parameter using the {@link LoadListener} if they are not yet loaded.
     *
     * @param groupIndex this is the group index of the parameter
     * @param parameterIndex this is the parameter index to return
     * @param loadReceiver the receiver to get the parameter or null if not found.
     * @throws IllegalThreadStateException It will be thrown if you
     * call this method outside the Main Thread.
     * @see #getAllParameters(int, LoadListener)
     */
    public void getParameter(final int groupIndex, final int parameterIndex, final LoadListener<DriveParameterWrapper> loadReceiver) {

        threadSanityCheck();

        DriveParameterWrapper paramWrapper = searchForParamId(groupIndex, parameterIndex);

        if (paramWrapper == null) {

            // After the load the lookup is repeated; if the parameter still is not found the
            // receiver gets null.
            getAllParameters(groupIndex, compat -> loadReceiver.onLoadCompleted(searchForParamId(groupIndex, parameterIndex)));

        } else {

            // A cached wrapper may hold an old reading, so it is read again before it is handed
            // out.
            paramWrapper.readValue();
            loadReceiver.onLoadCompleted(paramWrapper);
        }
    }

    /**
     * Blocking lookup: first single parameters, then group caches, then a direct read from the
     * drive, which is cached under the index string only when it succeeds.
     */
    @Nullable
    public DriveParameterWrapper getParameterSync(int groupTertiary, int parameterTertiary) {

        final String key = ParameterFormatter.getInstance().formatId(groupTertiary, parameterTertiary);

        if(mSingleParameters.containsKey(key)) {
            return mSingleParameters.get(key);
        }

        final DriveParameterWrapper cachedParam = searchForParamId(groupTertiary, parameterTertiary);

        if(cachedParam != null){
            return cachedParam;
        }

        final DriveParameterWrapper newParameter = DriveApiWrapper.readParameter(groupTertiary, parameterTertiary);

        // A wrapper whose interface read failed is released here and not cached, so a later call
        // retries the read.
        if(newParameter == null || newParameter.InterfaceReadingFailed()) {

            if(newParameter != null && !newParameter.isCleanedUp()){
                newParameter.cleanUpHandle();
            }

            return null;

        } else {
            mSingleParameters.put(key, newParameter);
            return newParameter;
        }
    }

    /**
     * This method will load all the parameters for a group.
     * <p>
     * If you need have an index for a parameter use {@link #getParameter(int, int, LoadListener)}
     * and if you need multiple parameters by indexes, use {@link #getParameters(int, int[], LoadListener)}
     * </p>
     *
     * @param groupIndex this is group id to get the parameter.
     * @param loadReceiver the receiver to get the parameters or an empty list if not parameters found for the group.
     * @throws IllegalThreadStateException It will be thrown if you
     * call this method outside the Main Thread.
     * @see #getParameter(int, int, LoadListener)
     * @see #getParameters(int, int[], LoadListener)
     */
    public void getAllParameters(final int groupIndex, final LoadListener<SparseArrayCompat<DriveParameterWrapper>> loadReceiver) {

        threadSanityCheck();

        final SparseArrayCompat<DriveParameterWrapper> cachedParams = mParametersOfGroups.get(groupIndex, null);

        if(cachedParams != null) {

            // Even cached groups are delivered asynchronously, after every value has been read
            // again on the background queue.
            BackgroundExecutor.getInstance().post(() -> {

                Log.i(TAG, "The parameters for group " + groupIndex + " have been already loaded! Using cached ones");

                final int parameterCount = cachedParams.size();

                // Refresh the readings of all the cached parameters.
                for(int i = 0; i < parameterCount; i++) {

                    final DriveParameterWrapper parameter = cachedParams.valueAt(i);

                    if(parameter != null) {
                        parameter.readValue();
                    }
                }

                // The same cached array instance is returned, so a clear call on the main thread
                // also empties the caller's collection.
                MainHandler.getInstance().post(() -> loadReceiver.onLoadCompleted(cachedParams));
            });

            return;
        }

        Log.i(TAG, "The parameters for group " + groupIndex + " needs to be loaded!");

        BackgroundExecutor.getInstance().post(() -> {

            // Stays empty when the drive is disconnected or the read throws, and the receiver then
            // gets this empty array.
            final SparseArrayCompat<DriveParameterWrapper> groupParameterCacheCopy = new SparseArrayCompat<>(0);

            final DriveApiWrapper apiWrapper = DriveApiWrapper.getInstance();

            try {

                boolean isConnected = Drivetune.getInstance().isServicePaired();

                if (isConnected) {

                    final List<DriveParameterWrapper> driveParameters = apiWrapper.readParametersOfGroup(groupIndex);

                    // Cache the result so the next call will happen instantly.
                    for (DriveParameterWrapper parameterWrapper: driveParameters) {
                        // Keyed by parameter index; append is cheapest when the drive returns
                        // indexes in ascending order.
                        groupParameterCacheCopy.append(parameterWrapper.getIndex(), parameterWrapper);
                    }
                }

            } catch (Exception e) {

                Log.e(TAG, "Error trying to read the values from DriveApiWrapper", e);
            }

            MainHandler.getInstance().post(() -> {
                // cache for near future this call will return almost instantly
                if (!groupParameterCacheCopy.isEmpty()) {
                    synchronized (mLock) {
                        mParametersOfGroups.put(groupIndex, groupParameterCacheCopy);
                    }
                }
                loadReceiver.onLoadCompleted(groupParameterCacheCopy);// return the parameters to the listener
            });
        });
    }

    /**
     * This call will return a list of <b>Modified</b> parameters of the drive.
     *
     * @param loadReceiver the receiver to return the list of {@link DriveParameterWrapper}. The list can't be null.
     */
    public void getModifiedParameters(final LoadListener<List<DriveParameterWrapper>> loadReceiver) {

        threadSanityCheck();

        BackgroundExecutor.getInstance().post(() -> {

            Log.i(TAG, "Modified params needs to be load! Loading...");

            final List<DriveParameterWrapper> modifiedParams = new ArrayList<>(0);

            try {
                boolean isConnected = Drivetune.getInstance().isServicePaired();

                if (isConnected) {
                    // The receiver always gets a non-null list, which is empty when disconnected
                    // or on error.
                    modifiedParams.addAll(DriveApiWrapper.getInstance().getModifiedDriveParameters());
                }
            } catch (Exception e) {
                Log.e(TAG, "Error unexpected geting modified params.", e);
            }

            MainHandler.getInstance().post(() -> loadReceiver.onLoadCompleted(modifiedParams)); // return the modified parameters to the listener
        });
    }

    /**
     * This call will remove all data from the cache.
     *
     * @see #clearGroupsCache()
     * @see #clearParametersCache()
     */
    public void clearAllData() {
        // Parameters are released before groups; both calls are main-thread state changes but do
        // not check the thread.
        clearParametersCache();
        clearGroupsCache();
    }

    /**
     * This call will remove all the cached groups.
     *
     * @see #clearParametersCache(int)
     * @see #clearParametersCache()
     */
    public void clearGroupsCache() {
        mGroups.clear();
        isGroupsLoaded = false;
    }

    /**
     * This call will remove all cached parameters from this group.
     *
     * @param groupIndex this is the group index for which parameters will be removed.
     * @see #clearParametersCache()
     * @see #clearGroupsCache()
     */
    public void clearParametersCache(int groupIndex) {
        // Only removes the group from the map; the wrappers' handles are not cleaned up here.
        synchronized (mLock) {
            mParametersOfGroups.remove(groupIndex);
        }
    }

    /**
     * This call will clear all params cached of <b>Groups</b> and also <b>Single</b> parameter.
     *
     * @see #clearParametersCache(int)
     * @see #clearGroupsCache()
     */
    public void clearParametersCache() {

        final int groupCount = mParametersOfGroups.size();

        for(int i = 0; i < groupCount; i++) {

            final SparseArrayCompat<DriveParameterWrapper> params = mParametersOfGroups.valueAt(i);

            final int paramCount = params.size();

            for(int j = 0; j < paramCount; j++) {

                final DriveParameterWrapper aWrapper = params.valueAt(j);
                // Each group wrapper is unregistered from the API wrapper before its native handle
                // is released.
                DriveApiWrapper.getInstance().removeReadParameter(aWrapper);
                aWrapper.cleanUpHandle();
            }

            // Emptied so any caller still holding this array cannot reach released wrappers.
            params.clear();
        }

        synchronized (mLock) {
            mParametersOfGroups.clear();
        }

        for(Map.Entry<String, DriveParameterWrapper> aParameterEntry : mSingleParameters.entrySet()){

            final DriveParameterWrapper unknownParameter = aParameterEntry.getValue();

            if(unknownParameter != null) {

                DriveApiWrapper.getInstance().removeReadParameter(unknownParameter);

                // Single parameters may already have been cleaned, so a second cleanup is avoided.
                if(!unknownParameter.isCleanedUp()) {
                    unknownParameter.cleanUpHandle();
                }
            }
        }

        mSingleParameters.clear();

        Log.i(TAG, "All Parameters cache has been clean and released as well.");
    }

    //// INNER METHODS ////

    @Nullable
    private DriveParameterWrapper searchForParamId(int groupIndex, int paramIndex) {

        synchronized (mLock) {

            final SparseArrayCompat<DriveParameterWrapper> paramsOfTheGroup = mParametersOfGroups.get(groupIndex, null);

            if(paramsOfTheGroup != null) {
                return paramsOfTheGroup.get(paramIndex);
            } else {
                return null;
            }
        }
    }

    /**
     * This method will work asynchronously so then it won't block the current thread executing it.
     * <p>
     * It will ask to the drive for the groups and as soon we have them, we return them.
     * </p>
     *
     * @param callback the listener to return when the data loading is finished.
     */
    private void loadGroupsFromDrive(LoadListener<List<GroupModel>> callback) {

        // The lock covers only queuing the task; the background work itself runs without it.
        synchronized (mLock) {

            BackgroundExecutor.getInstance().post(() -> {

                Log.i(TAG, "Groups not yet loaded, loading....");

                // Stays empty if the drive is disconnected or readGroups throws.
                List<Pair<Integer, String>> pairOfGroups = new ArrayList<>(0);

                try {

                    boolean isConnected = Drivetune.getInstance().isServicePaired();

                    if (isConnected) {
                        DriveApiWrapper wrapper = DriveApiWrapper.getInstance();
                        pairOfGroups = wrapper.readGroups();
                    } else {
                        pairOfGroups = new ArrayList<>(0);
                    }

                } catch (Exception e) {
                    Log.e(TAG, "getGroups failed!", e);
                }

                final List<GroupModel> loadedGroups = new ArrayList<>(pairOfGroups.size());
                boolean failedToLoad = false;

                for (Pair<Integer, String> group : pairOfGroups) {

                    Integer groupId = group.getLeft();
                    String groupName = group.getRight();

                    // A single blank name discards the whole load, which also keeps GroupModel's
                    // constructor from throwing.
                    if(groupName == null || groupName.trim().isEmpty()) {
                        Log.e(TAG, "The groups has been loaded incorrectly, aborting. and returning empty results");
                        failedToLoad = true;
                        break;
                    }

                    loadedGroups.add(new GroupModel(groupId, groupName));
                }

                // if there is at least load groups correctly, cache the loaded groups.
                if (!loadedGroups.isEmpty() && !failedToLoad) {

                    // Written on the main thread, and only once if several loads overlap.
                    // The receiver gets the local list and not mGroups, so later clears do not
                    // affect it.
                    MainHandler.getInstance().post(() -> {
                        if (!isGroupsLoaded) {
                            mGroups.addAll(loadedGroups);
                            isGroupsLoaded = true;
                        }
                        callback.onLoadCompleted(loadedGroups); // return all group found to the listener
                    });

                    // return empty results
                } else {
                    MainHandler.getInstance().post(()  -> callback.onLoadCompleted(new ArrayList<>(0)));
                }
            });
        }
    }

    /**
     * This method will return the cached groups; if the data has not been loaded
     * already, this cache loads the groups asynchronously from the drive.
     * <br>
     * After this cache gets the groups it will call the callback passed as argument.
     *
     * @param loadReceiver the receiver to get the groups after they are loaded.
     */
    public void getGroups(final LoadListener<List<GroupModel>> loadReceiver) {

        threadSanityCheck();

        // While a load is in progress a second call starts another load, whose result is not
        // added to mGroups a second time.
        if (!isGroupsLoaded) {
            loadGroupsFromDrive(loadReceiver);
            return;
        }

        Log.i(TAG, "Groups have been loaded! Using cached ones.");
        // Hands out the live cached list; clearGroupsCache empties it for every holder.
        loadReceiver.onLoadCompleted(mGroups);
    }

    private void threadSanityCheck() {
        // Compares with the main looper, so every other thread is rejected, whether or not it has
        // a looper.
        if(!Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalThreadStateException("All calls for the ParameterCache must run in the Main Thread (aka UI Thread)");
        }
    }

    //// INNER CLASS ////

    private static class InstanceHolder {

        private static final ParameterCache instance = new ParameterCache();
    }
}
