package app.live.ui;

/**
 * Axes read by the platform (API 14 and up).
 */
class MotionEventImplIcs extends MotionEventImplHoneycombMr1 {
}
