/*
 * Six constants: initiation and chunk receipt each have a failure counterpart, plus OTA_FAILED and
 * ALL_FILE_CHUNKS_RECEIVED.
 */
package app.ota;

public enum OtaStatus {
  INITIATED(),

  INITIATION_FAILED(),

  FILE_CHUNKS_RECEIVED(),

  FILE_CHUNKS_NOT_RECEIVED(),

  OTA_FAILED(),

  ALL_FILE_CHUNKS_RECEIVED(),
  ;
}
