/*
 * Keeps one object pool per task type and hands out configured tasks from them. Every pool is
 * built with 1 and maxWorkers, a name, and a factory that creates a task bound to that same pool.
 * Each new method acquires from its pool, casts to the concrete class, points the task's pending
 * field back at this hub and fills its per-task fields. setWorkerCount and releaseAll act on the
 * same fourteen pools in the same order.
 */
package com.vivo.applog;

import com.vivo.applog.analytics.core.event.Event;

import java.util.List;

public final class TaskHub {

    /**
     * Passed as the second Pool argument for every pool below.
     */
    public static final int maxWorkers = 3;

    /**
     * Each factory reads the field it initialises, so create() sees a non-null pool only if Pool
     * calls it after this initializer has finished.
     */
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

    public final Pool<Task<List<Event>, Packet>> immMergeTask = new Pool<>(1, maxWorkers, "ImmMergeTask", new Pool.PoolFactory<Task<List<Event>, Packet>>() {
        @Override
        public Task<List<Event>, Packet> create() {
            return new ImmMergeExecutor(immMergeTask);
        }
    });

    public final Pool<Task<String, Packet>> immRetryTask = new Pool<>(1, maxWorkers, "ImmRetryTask", new Pool.PoolFactory<Task<String, Packet>>() {
        @Override
        public Task<String, Packet> create() {
            return new ImmRetryTask(immRetryTask);
        }
    });

    public final Pool<Task<Packet, Packet>> immRetryUploadTask = new Pool<>(1, maxWorkers, "ImmRetryUploadTask", new Pool.PoolFactory<Task<Packet, Packet>>() {
        @Override
        public Task<Packet, Packet> create() {
            return new ImmediateRetryUploadTask(immRetryUploadTask);
        }
    });

    public final Pool<Task<Packet, Packet>> immRetryUploadAltTask = new Pool<>(1, maxWorkers, "ImmRetryUploadTask", new Pool.PoolFactory<Task<Packet, Packet>>() {
        @Override
        public Task<Packet, Packet> create() {
            return new ImmRetryResultTask(immRetryUploadAltTask);
        }
    });

    public final Pool<Task<Packet, List<Event>>> immResultHandleTask = new Pool<>(1, maxWorkers, "ImmResultHandleTask", new Pool.PoolFactory<Task<Packet, List<Event>>>() {
        @Override
        public Task<Packet, List<Event>> create() {
            return new ImmediateFailedStorageTask(immResultHandleTask);
        }
    });

    public final Pool<Task<Packet, Packet>> immUploadTask = new Pool<>(1, maxWorkers, "ImmUploadTask", new Pool.PoolFactory<Task<Packet, Packet>>() {
        @Override
        public Task<Packet, Packet> create() {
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

    /**
     * Calls trimToLevel(count) on fourteen of the seventeen pools; immRetryTask,
     * immRetryUploadTask and immRetryUploadAltTask are not trimmed here.
     */
    public void setWorkerCount(int count) {
        checkForbidTask.trimToLevel(count);
        dbInitTask.trimToLevel(count);
        delayEventPopTask.trimToLevel(count);
        delayUploadTask.trimToLevel(count);
        eventInitTask.trimToLevel(count);
        filterTask.trimToLevel(count);
        immEventPopTask.trimToLevel(count);
        immMergeTask.trimToLevel(count);
        immResultHandleTask.trimToLevel(count);
        immUploadTask.trimToLevel(count);
        popAllCacheTask.trimToLevel(count);
        queryTask.trimToLevel(count);
        storageTask.trimToLevel(count);
        updateStorageTask.trimToLevel(count);
    }

    public DelayPopTask newDelayEventPopTask() {
        // The cast relies on this pool's objects coming from its factory, which builds
        // DelayPopTask; each new method pairs its pool and cast the same way.
        DelayPopTask task = (DelayPopTask) delayEventPopTask.acquire();
        // Setting pending on every acquire makes a reused task refer to this hub, whatever it held
        // before.
        task.pending = this;
        return task;
    }

    public EventInitTask newEventInitTask() {
        EventInitTask task = (EventInitTask) eventInitTask.acquire();
        task.pending = this;
        return task;
    }

    public FilterExecutor newFilterTask() {
        FilterExecutor task = (FilterExecutor) filterTask.acquire();
        task.pending = this;
        return task;
    }

    public ImmMergeExecutor newImmMergeTask() {
        ImmMergeExecutor task = (ImmMergeExecutor) immMergeTask.acquire();
        task.pending = this;
        return task;
    }

    public ImmediateFailedStorageTask newImmResultHandleTask() {
        ImmediateFailedStorageTask task = (ImmediateFailedStorageTask) immResultHandleTask.acquire();
        task.pending = this;
        return task;
    }

    /**
     * Draws from immRetryUploadAltTask, whose factory builds ImmRetryResultTask.
     */
    public ImmRetryResultTask newImmRetryUploadAltTask() {
        ImmRetryResultTask task = (ImmRetryResultTask) immRetryUploadAltTask.acquire();
        task.pending = this;
        return task;
    }

    public ImmRetryTask newImmRetryTask() {
        ImmRetryTask task = (ImmRetryTask) immRetryTask.acquire();
        task.pending = this;
        return task;
    }

    public ImmediateRetryUploadTask newImmRetryUploadTask() {
        ImmediateRetryUploadTask task = (ImmediateRetryUploadTask) immRetryUploadTask.acquire();
        task.pending = this;
        return task;
    }

    public ImmediateUploadTask newImmUploadTask() {
        ImmediateUploadTask task = (ImmediateUploadTask) immUploadTask.acquire();
        task.pending = this;
        return task;
    }

    /**
     * Clears the same fourteen pools that setWorkerCount trims, leaving the three retry pools as
     * they are.
     */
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

    /**
     * offline is stored on the task next to pending; newStorageTask and newImmEventPopTask set it
     * the same way.
     */
    public PopAllEventCache newPopAllCacheTask(boolean offline) {
        PopAllEventCache task = (PopAllEventCache) popAllCacheTask.acquire();
        task.pending = this;
        task.offline = offline;
        return task;
    }

    public StorageTask newStorageTask(boolean offline) {
        StorageTask task = (StorageTask) storageTask.acquire();
        task.pending = this;
        task.offline = offline;
        return task;
    }

    /**
     * The app id goes into the task's action field, as in newUpdateStorageTask and
     * newDelayUploadTask.
     */
    public QueryTask newQueryTask(String appId) {
        QueryTask task = (QueryTask) queryTask.acquire();
        task.pending = this;
        task.action = appId;
        return task;
    }

    public UpdateStorageTask newUpdateStorageTask(String appId) {
        UpdateStorageTask task = (UpdateStorageTask) updateStorageTask.acquire();
        task.pending = this;
        task.action = appId;
        return task;
    }

    public ForbidEventTask newCheckForbidTask() {
        ForbidEventTask task = (ForbidEventTask) checkForbidTask.acquire();
        task.pending = this;
        return task;
    }

    /**
     * Binds the event chain before the other fields; the task's appId is set last from
     * session.getConfig(), so session and its config must be non-null.
     */
    public DbInitTask newDbInitTask(Session session, EventChain eventChain, String appId) {
        DbInitTask task = (DbInitTask) dbInitTask.acquire();
        task.bind(eventChain);
        task.pending = this;
        task.eventInfo = session;
        task.appId = appId;
        task.appId = session.getConfig().getAppId();
        return task;
    }

    public DelayUploadTask newDelayUploadTask(String appId) {
        DelayUploadTask task = (DelayUploadTask) delayUploadTask.acquire();
        task.pending = this;
        task.action = appId;
        return task;
    }

    public ImmEventPopExecutor newImmEventPopTask(boolean offline) {
        ImmEventPopExecutor task = (ImmEventPopExecutor) immEventPopTask.acquire();
        task.pending = this;
        task.offline = offline;
        return task;
    }
}
