/*
 * Named string constants, each made of PREFIX and a short word; interface fields are implicitly
 * public, static and final.
 */
package com.vivo.applog;

public interface TaskTags {
    /**
     * Each tag below spells the prefix out in full, so changing this constant alone does not
     * change them.
     */
    String PREFIX = "v-";
    String DISPATCHER_TAG = "v-dispatcher";
    String MANIFEST_TAG = "v-manifest";
    String CFG_REQUEST_TAG = "v-cfg-request";
    String CFG_PARSER_TAG = "v-cfg-parser";
    String DELAY_UPLOAD_TAG = "v-delay-upload";
    String IMM_UPLOAD_TAG = "v-imm-upload";
    String IMM_RESULT_TAG = "v-imm-result";
    String UPLOAD_TAG = "v-upload";
    /**
     * StorageWorker's int constructor builds its thread name from the same "v-storage-" text
     * followed by a mode name, not from this constant.
     */
    String STORAGE_TAG = "v-storage";
    String QUERY_TAG = "v-query";
    String QUERY_RESULT_TAG = "v-query-result";
    String DELETE_TAG = "v-delete";
    String UPDATE_TAG = "v-update";
    String DB_INIT_TAG = "v-db-init";
    String FILTER_TAG = "v-filter";
    String STASH_TAG = "v-stash";
    String HTTP_EXECUTOR_TAG = "v-http-executor";
    String HTTP_REQUEST_TAG = "v-http-request";
    String EXTRA_WORK_TAG = "v-extra-work";
    String EVENT_FORBID_TAG = "v-event-forbid";
    String EVENT_INIT_TAG = "v-event-init";
    String DATA_CHECK_TAG = "v-data-check";
    String UNIFY_CONFIG_TAG = "v-unify-config";
    String IMME_POP_TAG = "v-imme-pop";
    String IMME_MERGE_TAG = "v-imme-merge";
    String POP_ALL_TAG = "v-pop-all";
    String DELAY_POP_TAG = "v-delay-pop";
    String ID_RETRY_TAG = "v-id-retry";
    String VIVO_DATA_GAID_TAG = "v-vivo-data-gaid";
    String RETRY_IMME_TAG = "v-retry-imme";
}
