package com.vivo.applog;

import com.vivo.applog.analytics.core.event.Event;

import java.util.List;

public final class TaskHub {

    public static final int maxWorkers = 3;

    public final Pool<Task<List<Event>, List<Event>>> checkForbidTask = new Pool<>(1, maxWorkers, "CheckForbidTask", new Pool.PoolFactory<Task<List<Event>, List<Event>>>() {
        @Override
        public Task<List<Event>, List<Event>> create() {
            return new ForbidEventTask(checkForbidTask);
        }
    });

    public final Pool<Task<Object, Object>> dbInitTask = new Pool<>(1, maxWorkers, "DBInitTask", new Pool.PoolFactory<Task<Object, Object>>() {
        @Override
        public Task<Object, Object> create() {
            return new DbInitTask(dbInitTask);
        }
    });

    public final Pool<Task<Integer, List<Event>>> delayEventPopTask = new Pool<>(1, maxWorkers, "DelayEventPopTask", new Pool.PoolFactory<Task<Integer, List<Event>>>() {
        @Override
        public Task<Integer, List<Event>> create() {
            return new DelayPopTask(delayEventPopTask);
        }
    });

    public final Pool<Task<EventSegment, EventSegment>> delayUploadTask = new Pool<>(1, maxWorkers, "DelayUploadTask", new Pool.PoolFactory<Task<EventSegment, EventSegment>>() {
        @Override
        public Task<EventSegment, EventSegment> create() {
            return new DelayUploadTask(delayUploadTask);
        }
    });

    public final Pool<Task<List<Event>, List<Event>>> eventInitTask = new Pool<>(1, maxWorkers, "EventInitTask", new Pool.PoolFactory<Task<List<Event>, List<Event>>>() {
        @Override
        public Task<List<Event>, List<Event>> create() {
            return new EventInitTask(eventInitTask);
        }
    });

    public final Pool<Task<List<Event>, Object>> filterTask = new Pool<>(1, maxWorkers, "FilterTask", new Pool.PoolFactory<Task<List<Event>, Object>>() {
        @Override
        public Task<List<Event>, Object> create() {
            return new FilterExecutor(filterTask);
        }
    });

    public final Pool<Task<String, List<Event>>> immEventPopTask = new Pool<>(1, maxWorkers, "ImmEventPopTask", new Pool.PoolFactory<Task<String, List<Event>>>() {
        @Override
        public Task<String, List<Event>> create() {
            return new ImmEventPopExecutor(immEventPopTask);
        }
    });

    public final Pool<Task<List<Event>, MergedEvents>> immMergeTask = new Pool<>(1, maxWorkers, "ImmMergeTask", new Pool.PoolFactory<Task<List<Event>, MergedEvents>>() {
        @Override
        public Task<List<Event>, MergedEvents> create() {
            return new ImmMergeExecutor(immMergeTask);
        }
    });

    public final Pool<Task<String, MergedEvents>> immRetryTask = new Pool<>(1, maxWorkers, "ImmRetryTask", new Pool.PoolFactory<Task<String, MergedEvents>>() {
        @Override
        public Task<String, MergedEvents> create() {
            return new ImmRetryTask(immRetryTask);
        }
    });

    public final Pool<Task<MergedEvents, MergedEvents>> immRetryUploadTask = new Pool<>(1, maxWorkers, "ImmRetryUploadTask", new Pool.PoolFactory<Task<MergedEvents, MergedEvents>>() {
        @Override
        public Task<MergedEvents, MergedEvents> create() {
            return new ImmediateRetryUploadTask(immRetryUploadTask);
        }
    });

    public final Pool<Task<MergedEvents, MergedEvents>> immRetryUploadAltTask = new Pool<>(1, maxWorkers, "ImmRetryUploadTask", new Pool.PoolFactory<Task<MergedEvents, MergedEvents>>() {
        @Override
        public Task<MergedEvents, MergedEvents> create() {
            return new ImmRetryResultTask(immRetryUploadAltTask);
        }
    });

    public final Pool<Task<MergedEvents, List<Event>>> immResultHandleTask = new Pool<>(1, maxWorkers, "ImmResultHandleTask", new Pool.PoolFactory<Task<MergedEvents, List<Event>>>() {
        @Override
        public Task<MergedEvents, List<Event>> create() {
            return new ImmediateFailedStorageTask(immResultHandleTask);
        }
    });

    public final Pool<Task<MergedEvents, MergedEvents>> immUploadTask = new Pool<>(1, maxWorkers, "ImmUploadTask", new Pool.PoolFactory<Task<MergedEvents, MergedEvents>>() {
        @Override
        public Task<MergedEvents, MergedEvents> create() {
            return new ImmediateUploadTask(immUploadTask);
        }
    });

    public final Pool<Task<String, List<Event>>> popAllCacheTask = new Pool<>(1, maxWorkers, "PopAllCacheTask", new Pool.PoolFactory<Task<String, List<Event>>>() {
        @Override
        public Task<String, List<Event>> create() {
            return new PopAllEventCache(popAllCacheTask);
        }
    });

    public final Pool<Task<Integer, EventSegment>> queryTask = new Pool<>(1, maxWorkers, "QueryTask", new Pool.PoolFactory<Task<Integer, EventSegment>>() {
        @Override
        public Task<Integer, EventSegment> create() {
            return new QueryTask(queryTask);
        }
    });

    public final Pool<Task<List<Event>, Integer>> storageTask = new Pool<>(1, maxWorkers, "StorageTask", new Pool.PoolFactory<Task<List<Event>, Integer>>() {
        @Override
        public Task<List<Event>, Integer> create() {
            return new StorageTask(storageTask);
        }
    });

    public final Pool<Task<EventSegment, Object>> updateStorageTask = new Pool<>(1, maxWorkers, "UpdateStorageTask", new Pool.PoolFactory<Task<EventSegment, Object>>() {
        @Override
        public Task<EventSegment, Object> create() {
            return new UpdateStorageTask(updateStorageTask);
        }
    });

    public void setWorkerCount(int count) {
        checkForbidTask.resize(count);
        dbInitTask.resize(count);
        delayEventPopTask.resize(count);
        delayUploadTask.resize(count);
        eventInitTask.resize(count);
        filterTask.resize(count);
        immEventPopTask.resize(count);
        immMergeTask.resize(count);
        immResultHandleTask.resize(count);
        immUploadTask.resize(count);
        popAllCacheTask.resize(count);
        queryTask.resize(count);
        storageTask.resize(count);
        updateStorageTask.resize(count);
    }

    public DelayPopTask newDelayEventPopTask() {
        DelayPopTask task = (DelayPopTask) delayEventPopTask.obtain();
        task.taskHub = this;
        return task;
    }

    public EventInitTask newEventInitTask() {
        EventInitTask task = (EventInitTask) eventInitTask.obtain();
        task.taskHub = this;
        return task;
    }

    public FilterExecutor newFilterTask() {
        FilterExecutor task = (FilterExecutor) filterTask.obtain();
        task.taskHub = this;
        return task;
    }

    public ImmMergeExecutor newImmMergeTask() {
        ImmMergeExecutor task = (ImmMergeExecutor) immMergeTask.obtain();
        task.taskHub = this;
        return task;
    }

    public ImmediateFailedStorageTask newImmResultHandleTask() {
        ImmediateFailedStorageTask task = (ImmediateFailedStorageTask) immResultHandleTask.obtain();
        task.taskHub = this;
        return task;
    }

    public ImmRetryResultTask newImmRetryUploadAltTask() {
        ImmRetryResultTask task = (ImmRetryResultTask) immRetryUploadAltTask.obtain();
        task.taskHub = this;
        return task;
    }

    public ImmRetryTask newImmRetryTask() {
        ImmRetryTask task = (ImmRetryTask) immRetryTask.obtain();
        task.taskHub = this;
        return task;
    }

    public ImmediateRetryUploadTask newImmRetryUploadTask() {
        ImmediateRetryUploadTask task = (ImmediateRetryUploadTask) immRetryUploadTask.obtain();
        task.taskHub = this;
        return task;
    }

    public ImmediateUploadTask newImmUploadTask() {
        ImmediateUploadTask task = (ImmediateUploadTask) immUploadTask.obtain();
        task.taskHub = this;
        return task;
    }

    public void releaseAll() {
        checkForbidTask.clear();
        dbInitTask.clear();
        delayEventPopTask.clear();
        delayUploadTask.clear();
        eventInitTask.clear();
        filterTask.clear();
        immEventPopTask.clear();
        immMergeTask.clear();
        immResultHandleTask.clear();
        immUploadTask.clear();
        popAllCacheTask.clear();
        queryTask.clear();
        storageTask.clear();
        updateStorageTask.clear();
    }

    public PopAllEventCache newPopAllCacheTask(boolean offline) {
        PopAllEventCache task = (PopAllEventCache) popAllCacheTask.obtain();
        task.taskHub = this;
        task.offline = offline;
        return task;
    }

    public StorageTask newStorageTask(boolean offline) {
        StorageTask task = (StorageTask) storageTask.obtain();
        task.taskHub = this;
        task.offline = offline;
        return task;
    }

    public QueryTask newQueryTask(String appId) {
        QueryTask task = (QueryTask) queryTask.obtain();
        task.taskHub = this;
        task.appId = appId;
        return task;
    }

    public UpdateStorageTask newUpdateStorageTask(String appId) {
        UpdateStorageTask task = (UpdateStorageTask) updateStorageTask.obtain();
        task.taskHub = this;
        task.appId = appId;
        return task;
    }

    public ForbidEventTask newCheckForbidTask() {
        ForbidEventTask task = (ForbidEventTask) checkForbidTask.obtain();
        task.taskHub = this;
        return task;
    }

    public DbInitTask newDbInitTask(Session session, EventChain eventChain, String appId) {
        DbInitTask task = (DbInitTask) dbInitTask.obtain();
        task.setEventChain(eventChain);
        task.taskHub = this;
        task.session = session;
        task.appId = appId;
        task.configAppId = session.getConfig().getAppId();
        return task;
    }

    public DelayUploadTask newDelayUploadTask(String appId) {
        DelayUploadTask task = (DelayUploadTask) delayUploadTask.obtain();
        task.taskHub = this;
        task.appId = appId;
        return task;
    }

    public ImmEventPopExecutor newImmEventPopTask(boolean offline) {
        ImmEventPopExecutor task = (ImmEventPopExecutor) immEventPopTask.obtain();
        task.taskHub = this;
        task.offline = offline;
        return task;
    }
}
