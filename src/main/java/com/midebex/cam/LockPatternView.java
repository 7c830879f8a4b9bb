/*
 * Custom View for a 3x3 gesture pad. Touch points are mapped to cells by testing them against the
 * dot centres. Each hit cell goes both into an ordered pattern list and into a chosen grid, and
 * listeners get copies of the list as it grows and when the finger lifts. Drawing reads the same
 * list and grid and colours them by display mode. Saved state stores the pattern as a digit string
 * and rebuilds it cell by cell. Geometry is recomputed from the current size and padding on every
 * call, so a resize needs no extra step.
 */
package com.midebex.cam;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The 3x3 gesture-lock pad. The user draws a path through the dots; the cells it passes, in
 * order, are the pattern. Passing over a dot that lies between two chosen dots adds it too. The
 * pad is square and centred in the view.
 */
public class LockPatternView extends View {

	/** One dot of the grid. Cells are shared instances, so they compare by identity. */
	public static class Cell {
		/**
		 * The nine shared instances, built once when the class loads; of() hands out only these,
		 * which lets == and List.contains work without an equals override.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int r = 0; r < 3; r++) {
				for (int c = 0; c < 3; c++) {
					CELLS[r][c] = new Cell(r, c);
				}
			}
		}

		final int row;
		final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		/**
		 * No range check: a row or column outside 0..2 throws ArrayIndexOutOfBoundsException.
		 */
		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/** How the drawn pattern is shown: normally, or in red as a wrong one. */
	public enum DisplayMode {
		/**
		 * Only Wrong changes onDraw's colour; Correct and Animate both draw in the blue accent.
		 */
		Correct, Animate, Wrong
	}

	/**
	 * onPatternStart and onPatternCleared default to no-ops, so a listener need only implement the
	 * two callbacks that receive the pattern.
	 */
	public interface PatternListener {
		default void onPatternStart() {
		}

		default void onPatternCleared() {
		}

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	/** The pattern, its display mode and the input switch, kept across a configuration change. */
	static class SavedState extends View.BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

		final String pattern;
		final int displayMode;
		final boolean inputEnabled;

		SavedState(Parcelable superState, String pattern, int displayMode, boolean inputEnabled) {
			super(superState);
			this.pattern = pattern;
			this.displayMode = displayMode;
			this.inputEnabled = inputEnabled;
		}

		/**
		 * Reads in the same order writeToParcel writes: pattern string, mode ordinal, then the
		 * input flag as 0 or 1.
		 */
		SavedState(Parcel in) {
			super(in);
			pattern = in.readString();
			displayMode = in.readInt();
			inputEnabled = in.readInt() != 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeString(pattern);
			dest.writeInt(displayMode);
			dest.writeInt(inputEnabled ? 1 : 0);
		}
	}

	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * pattern keeps the drawing order, and chosen mirrors it as a grid so a membership test is one
	 * lookup; addCell and clearPattern keep the two in step.
	 */
	private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
	private final boolean[][] chosen = new boolean[3][3];
	private PatternListener listener;
	private DisplayMode displayMode = DisplayMode.Correct;
	private boolean inputEnabled = true;
	/**
	 * True from the first hit cell until ACTION_UP reports the pattern; it also decides whether
	 * the live line to the finger is drawn.
	 */
	private boolean inProgress = false;
	/**
	 * -1 means there is no live touch point, and onDraw then skips the trailing line.
	 */
	private float touchX = -1;
	private float touchY = -1;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dotPaint.setStyle(Paint.Style.FILL);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnPatternListener(PatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
		invalidate();
	}

	/**
	 * Also resets the mode to Correct; every touch-down calls this, so a Wrong display lasts only
	 * until the next touch.
	 */
	public void clearPattern() {
		pattern.clear();
		for (boolean[] row : chosen) {
			Arrays.fill(row, false);
		}
		inProgress = false;
		displayMode = DisplayMode.Correct;
		invalidate();
	}

	public void enableInput() {
		inputEnabled = true;
	}

	/** The pattern as the digits 1 to 9 (row by row), in drawing order. */
	public static String patternToString(List<Cell> cells) {
		if (cells == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(cells.size());
		for (Cell cell : cells) {
			// Cells are numbered 1 to 9 row by row: row 1, column 2 gives '1' + 3 + 2 = '6', so
			// the top row then the centre reads "1235".
			sb.append((char) ('1' + cell.row * 3 + cell.column));
		}
		return sb.toString();
	}

	private static List<Cell> stringToPattern(String s) {
		List<Cell> cells = new ArrayList<Cell>();
		for (int i = 0; s != null && i < s.length(); i++) {
			// Characters outside '1'..'9' are dropped; '6' gives n = 5, so row 5 / 3 = 1 and
			// column 5 % 3 = 2.
			int n = s.charAt(i) - '1';
			if (n >= 0 && n < 9) {
				cells.add(Cell.of(n / 3, n % 3));
			}
		}
		return cells;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// The mode is stored as its ordinal, so reordering the DisplayMode constants changes what
		// an older saved state restores to.
		return new SavedState(super.onSaveInstanceState(), patternToString(pattern), displayMode.ordinal(),
				inputEnabled);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// The pattern is rebuilt through addCell rather than extendTo, so the saved order is kept
		// exactly and no midpoints are added.
		clearPattern();
		for (Cell cell : stringToPattern(ss.pattern)) {
			addCell(cell);
		}
		displayMode = DisplayMode.values()[ss.displayMode];
		inputEnabled = ss.inputEnabled;
	}

	private float side() {
		// Side of the square pad, the smaller inner dimension: 1080 by 1500 inner pixels gives
		// 1080.
		return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
	}

	private float centerX(int column) {
		float side = side();
		// Centres the square in the spare width, and each column centre sits at 1/6, 3/6 or 5/6 of
		// the side: with side 900 and left 0, column 2 is at 750.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - side) / 2;
		return left + side * (column * 2 + 1) / 6f;
	}

	private float centerY(int row) {
		float side = side();
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - side) / 2;
		return top + side * (row * 2 + 1) / 6f;
	}

	/** The cell whose dot the point hits, or null. */
	private Cell hit(float x, float y) {
		// Hit radius is 70% of half a cell: side 900 gives cells 300 wide and a radius of 105, so
		// the circles never overlap and the first match is the only one.
		float radius = side() / 6f * 0.7f;
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				float dx = x - centerX(c);
				float dy = y - centerY(r);
				if (dx * dx + dy * dy <= radius * radius) {
					return Cell.of(r, c);
				}
			}
		}
		return null;
	}

	private void addCell(Cell cell) {
		chosen[cell.row][cell.column] = true;
		pattern.add(cell);
	}

	/** Adds cell, and first the dot halfway to it when the path jumps over one. */
	private boolean extendTo(Cell cell) {
		// A miss or an already chosen cell adds nothing, so each cell appears at most once.
		if (cell == null || chosen[cell.row][cell.column]) {
			return false;
		}
		if (!pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			// A midpoint is taken only when neither offset is ±1: from (0,0) to (0,2) it adds
			// (0,1), and from (0,0) to (2,2) it adds (1,1). From (0,0) to (1,2) nothing is added,
			// because the row offset is 1.
			if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
				Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
				if (!chosen[middle.row][middle.column]) {
					addCell(middle);
				}
			}
		}
		addCell(cell);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the event unconsumed, so a disabled pad gets no further events of
		// that gesture.
		if (!inputEnabled || !isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch-down that misses every dot reports onPatternCleared instead of a start.
			clearPattern();
			if (extendTo(hit(x, y))) {
				inProgress = true;
				if (listener != null) {
					listener.onPatternStart();
					// Listeners always get a copy, so they cannot change the view's list and may
					// keep what they receive.
					listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
				}
			} else if (listener != null) {
				listener.onPatternCleared();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Walks the batched historical points first, then the current one, so a fast swipe
			// does not skip dots lying between samples.
			for (int i = 0; i <= event.getHistorySize(); i++) {
				float hx = i < event.getHistorySize() ? event.getHistoricalX(i) : x;
				float hy = i < event.getHistorySize() ? event.getHistoricalY(i) : y;
				int before = pattern.size();
				if (extendTo(hit(hx, hy))) {
					// A gesture that began between dots starts here, on the first dot the finger
					// reaches.
					if (!inProgress) {
						inProgress = true;
						if (listener != null) {
							listener.onPatternStart();
						}
					}
					// One callback covers the step even when a midpoint made the list grow by two.
					if (listener != null && pattern.size() > before) {
						listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Lifting without any hit reports nothing; a finished pattern stays on screen until
			// the next touch-down or clearPattern.
			if (inProgress && !pattern.isEmpty()) {
				inProgress = false;
				if (listener != null) {
					listener.onPatternDetected(new ArrayList<Cell>(pattern));
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			if (listener != null) {
				listener.onPatternCleared();
			}
			break;
		}
		touchX = inProgress ? x : -1;
		touchY = inProgress ? y : -1;
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = side() / 3f;
		// Line width and dot radii scale with the cell: a 300 px cell gives an 18 px line, chosen
		// dots of radius 42 and others of radius 30.
		int accent = displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x15, 0x65, 0xC0);
		linePaint.setColor(accent);
		linePaint.setStrokeWidth(cell * 0.06f);
		for (int i = 1; i < pattern.size(); i++) {
			Cell a = pattern.get(i - 1);
			Cell b = pattern.get(i);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), linePaint);
		}
		if (inProgress && touchX >= 0 && !pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, linePaint);
		}
		// Dots are drawn after the lines, so they cover the line ends.
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				boolean on = chosen[r][c];
				dotPaint.setColor(on ? accent : Color.LTGRAY);
				canvas.drawCircle(centerX(c), centerY(r), cell * (on ? 0.14f : 0.1f), dotPaint);
			}
		}
	}
}
