/*
 * Runs a two-player game on a custom View: pairs of numbered boxes, 1 to 8, are scattered on a
 * grid, and the players take turns drawing a line that joins the pair due next. Touch events go
 * from onTouchEvent through touch_start, touch_move and touch_up. Finished strokes are painted
 * into the offscreen mBitmap through mCanvas and kept as point lists, and touch_move tests each
 * new segment against those lists, the stroke in progress and the box edges. onDraw layers the
 * bitmap, the info bar from paintDash, the live stroke and the boxes; paintDash also scores a
 * finished game and schedules runnable, which starts the next game or resets the match. A Timer
 * makes blinkRunnable flash the number due next, and onSizeChanged has to run before any drawing
 * or touch, because it creates the bitmap and lays out the board.
 */
package ixbemex.games.joinandwin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MyDrawView extends View {

	/**
	 * Minimum movement on either axis, in pixels, before touch_move records a new point and runs
	 * its collision tests.
	 */
	private float TOUCH_TOLERANCE = 5;

	/**
	 * Games per match; the settings dialog sets it to 4, 6, 8 or 10, and clear() ends the match
	 * once nPlayedGames + 1 reaches it.
	 */
	int nNumberGames = 10;
	/**
	 * Zero-based count of finished games; the match reset sets it to -1 so that the increment in
	 * clearGame brings it back to 0.
	 */
	private int nPlayedGames = 0;
	private int nTiePoints = 1;
	private int nWinPoints = 2;
	private int nPointsPlayer1 = 0;
	private int nPointsPlayer2 = 0;
	String sNickPlayer1 = "Player 1";
	String sNickPlayer2 = "Player 2";
	/**
	 * Height in pixels of the top info bar; the board is pushed down by it, and the info text size
	 * is 7/10 of it (21).
	 */
	private int nInfoSize=30;
	/**
	 * Height of the grey strip below the board; onSizeChanged rescales it by screen density and
	 * uses nBarSize to shrink the board less.
	 */
	public int nAddSize = 50;
	public int nAddSizeOrig = 50;
	public int nBarSize = 0;
	
	/**
	 * Number of pairs; each number from 1 to nBoxes is placed twice, giving 16 boxes.
	 */
	static final int nBoxes=8;
	
	/**
	 * Holds every finished stroke; onDraw paints it first so that live content lands on top.
	 */
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Path mPath;
	private Paint mBitmapPaint;
	private Paint mPaint;
	/**
	 * listOflists keeps the finished strokes as point lists for crossing tests, and points is the
	 * stroke being drawn.
	 */
	ArrayList<ArrayList<Point>> listOflists = null;
	ArrayList<Point> points = null;
	/**
	 * Both copies of number i sit at indexes (i-1)*2 and (i-1)*2+1, because setupBoxes stores them
	 * one after the other.
	 */
	NumberBox boxlist[] = null;
	Paint mPaint1 = new Paint();
	Paint mPaint2 = new Paint();
	Paint mPaint1Box = new Paint();
	Paint mPaint2Box = new Paint();
	Paint paint = new Paint();
	Paint mPaintV = new Paint();
	Paint mPaintZ = new Paint();
	Paint mPaintO = new Paint();
	Paint mPaintDash = new Paint();
	Paint mPaintRed1 = new Paint();
	Paint mPaintInfo = new Paint();
	Paint mPaintInfo1 = new Paint();
	Paint mPaintInfo2 = new Paint();

	/**
	 * Player drawing the current number, derived in paintDash from nStartPlayer and the parity of
	 * nNextNumber; at game over the other player wins.
	 */
	int nPlayer = 1;
	/**
	 * Number whose pair must be joined next; it runs 1 to nBoxes and becomes 9 once the last pair
	 * is joined.
	 */
	int nNextNumber = 1;
	/**
	 * boxlist index where the current stroke began, so the stroke has to end in the other copy.
	 */
	int nLineStartedAt = -1;

	/**
	 * Box side and line width in pixels; a grid cell is nWidth + lWidth * nBoxes = 35 + 24 = 59
	 * pixels wide.
	 */
	int nWidth = 35;
	int lWidth = 3;
	/**
	 * Extra hit margin around a box; it is 0 here, so a touch counts only inside the box itself.
	 */
	int nAllowance = lWidth * 0;

	/**
	 * bCatchStart waits for a touch on a box of nNextNumber, and bCatchEnd means a stroke is open
	 * and heading for the matching box.
	 */
	boolean bCatchStart = false;
	boolean bCatchEnd = false;
	/**
	 * bGameOver blocks touch input and stops strokes from growing; bShowGameOver shows the result
	 * and triggers scoring and the next game.
	 */
	boolean bGameOver = false;
	boolean bShowGameOver = false;
	boolean bShowMatchOver = false;
	/**
	 * Guards scoring so a result adds points once however often paintDash redraws; it turns false
	 * when a stroke begins.
	 */
	boolean bScoreAdded = true;

	/**
	 * Last recorded stroke point; every collision test uses the segment from here to the new touch
	 * position.
	 */
	private float mX, mY;

	/**
	 * Board size in pixels (height excludes the bottom strip), grid columns nH and rows nV, and
	 * the pixel offsets of the first cell.
	 */
	int MaxWidth = 0;
	int MaxHeight = 0;
	int nH = 0;
	int OffsetH = 0;
	int nV = 0;
	int OffsetV = 0;
	/**
	 * Starts at -1, so the first board's setupBoxes makes it 0; it flips between 0 and 1 and
	 * decides which player draws the odd numbers.
	 */
	private int nStartPlayer;
	/**
	 * This is the number of newest stroke points whose segments are left out of the self-crossing
	 * test.
	 */
	private static final int nIgnoreNodes = 4;
	/**
	 * Grid of cells holding the number placed there, or 0 for an empty cell.
	 */
	int[][] boxes = null;
	/**
	 * The two wrapped lines of the match result text.
	 */
	String[] textosOut;
	private static final int nPlayersMax = 2;
	boolean bInitialize = false;
	/**
	 * Reason for a loss; if neither is set when a result shows, paintDash scores a tie.
	 */
	boolean bColision = false;
	boolean bIncomplete = false;
	Point LastPointXYZ = null;
	/**
	 * handler posts runnable after a result; BlinkHandler carries the timer ticks onto the thread
	 * that built the view.
	 */
	private Handler handler = null;
	private Handler BlinkHandler = null;
	Timer BlinkTimer = null;
	/**
	 * Tick length in ms, the last counter value that still redraws, and the length of the counter
	 * cycle.
	 */
	static final int nBlinkPeriod = 300;
	static final int nBlinkMax = 4;
	static final int nMaxBlinkPeriods = 9;
	/**
	 * Cycles from 1 to nMaxBlinkPeriods; blinkRunnable reads it to hide or show the number due
	 * next.
	 */
	int nBlinkCounter = 1;
	/**
	 * Passed to paintMyNumber; when false, the number due next is left off its box.
	 */
	boolean bBlinkOn = true;
	boolean bKeepDrawing = true;

	/**
	 * Releases the bitmap, paints, lists and timer, and cancels the timer so no further tick posts
	 * blinkRunnable.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mBitmap = null;
		mCanvas = null;
		mBitmapPaint = null;
		mPaint = null;
		mPaint1 = null;
		mPaint2 = null;
		mPaint1Box = null;
		mPaint2Box = null;
		paint = null;
		mPaintV = null;
		mPaintZ = null;
		mPaintO = null;
		mPaintDash = null;
		mPaintRed1 = null;
		mPaintInfo = null;
		mPaintInfo1 = null;
		mPaintInfo2 = null;
		LastPointXYZ = null;
		if (BlinkTimer != null) {
			BlinkTimer.cancel();
			BlinkTimer.purge();
			BlinkTimer = null;
		}
		if (boxes != null)
		{
			Arrays.fill(boxes, null);
			boxes=null;
		}
		if (textosOut != null)
		{
			Arrays.fill(textosOut, null);
			textosOut = null;
		}
		if ( boxlist != null)
		{
			Arrays.fill(boxlist, null);
			boxlist=null;
		}
		
		// Each finished stroke list is emptied before the outer list is cleared and dropped.
		int iMax = listOflists.size();
		if (iMax > 0) {
			for (int ix = 0; ix < iMax; ix++) {
				ArrayList<Point> pointsZ = listOflists.get(ix);
				int nPointsZMax = pointsZ.size();
				for (int iAtPointsZ = 0; iAtPointsZ < nPointsZMax; iAtPointsZ++) {
					Point p1 = pointsZ.get(iAtPointsZ);
					p1.x=0f;
				}
				pointsZ.clear();
			}
		}
		listOflists.clear();
		listOflists=null;
		if (points != null)
		{
			int nPointsZMax = points.size();
			for (int iAtPointsZ = 0; iAtPointsZ < nPointsZMax; iAtPointsZ++) {
				Point p1 = points.get(iAtPointsZ);
				p1.x=0f;
			}
			points.clear();
			points=null;
		}
		mPath.reset();
		mPath = null;
		// Pending posts are removed so neither runnable runs later against the nulled fields.
		BlinkHandler.removeCallbacks(blinkRunnable);
		BlinkHandler = null;
		handler.removeCallbacks(runnable);
		handler = null;
	}

	/**
	 * All three constructors end in initView, so paints, lists, handlers and the timer exist
	 * before any layout or touch.
	 */
	public MyDrawView(Context c) {
		super(c);
		initView(c);
	}

	public MyDrawView(Context c, AttributeSet attrs) {
		super(c, attrs);
		initView(c);
	}

	public MyDrawView(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);
		initView(c);
	}

	/**
	 * Handlers created here are bound to the constructing thread's Looper, which is where
	 * blinkRunnable and runnable later execute.
	 */
	public void initView(Context c) {
		handler = new Handler();
		BlinkHandler = new Handler();
		mPath = new Path();
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);

		// Paint is a class that holds the style and color information about how
		// to draw geometries. text and bitmaps.
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(0XFF000000);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(7);

		/*
		 * Paint of the game-over indicator (Red)
		 */
		setMyPaint(mPaintRed1, Color.rgb(151, 117, 118));

		paint.setColor(Color.rgb(128, 128, 128));

		mPaintInfo.setColor(Color.rgb(255, 255, 255));
		mPaintInfo.setAntiAlias(true);
		// Integer arithmetic gives stroke width 3 / 3 = 1 and text size 30 * 7 / 10 = 21.
		mPaintInfo.setStrokeWidth(lWidth / 3);
		mPaintInfo.setTextSize(nInfoSize * 7 / 10);

		mPaintInfo1.setColor(Color.rgb(0, 0, 0));
		mPaintInfo1.setAntiAlias(true);
		mPaintInfo1.setStrokeWidth(lWidth / 3);
		mPaintInfo1.setTextSize(nInfoSize * 7 / 10);

		mPaintInfo2.setColor(Color.rgb(192, 0, 0));
		mPaintInfo2.setAntiAlias(true);
		mPaintInfo2.setStrokeWidth(lWidth / 3);
		mPaintInfo2.setTextSize(nInfoSize * 7 / 10);

		/*
		 * Text Paint to indicate End of box (Green)
		 */
		mPaintV.setColor(0Xff00ff00);
		mPaintV.setAntiAlias(true);
		mPaintV.setStrokeWidth(lWidth / 3);
		// Text size works out to 35 / 2 = 17 here and 35 * 3 / 4 = 26 for the box numbers below.
		mPaintV.setTextSize(nWidth / 2);

		/*
		 * Text Paint to indicate Start of box (Yellow)
		 */
		mPaintO.setColor(0Xffffff00);
		mPaintO.setAntiAlias(true);
		mPaintO.setStrokeWidth(lWidth / 3);
		mPaintO.setTextSize(nWidth / 2);

		/*
		 * Text Paint to paint the numbers on the selected position (White)
		 */
		mPaintZ.setColor(Color.rgb(254, 254, 254));
		mPaintZ.setAntiAlias(true);
		mPaintZ.setStrokeWidth(lWidth / 3);
		mPaintZ.setTextSize(nWidth * 3 / 4);

		/*
		 * Paint of the lines drawn between the boxes (Dark gray)
		 */
		mPaint1.setAntiAlias(true);
		mPaint1.setDither(true);
		mPaint1.setColor(0Xff444444);
		mPaint1.setStyle(Paint.Style.STROKE);
		mPaint1.setStrokeJoin(Paint.Join.BEVEL);
		mPaint1.setStrokeCap(Paint.Cap.ROUND);
		mPaint1.setStrokeWidth(lWidth);

		/*
		 * Paint of the boxes behind the numbers (Dark gray)
		 */
		mPaint1Box.setAntiAlias(true);
		mPaint1Box.setDither(true);
		mPaint1Box.setColor(0Xff444444);
		mPaint1Box.setStyle(Paint.Style.STROKE);
		mPaint1Box.setStrokeJoin(Paint.Join.BEVEL);
		mPaint1Box.setStrokeCap(Paint.Cap.ROUND);
		mPaint1Box.setStrokeWidth(lWidth);
		mPaint1Box.setMaskFilter(new EmbossMaskFilter(
				new float[] { 1, 1, 1 }, 0.1f, 8, 5));
		
		/*
		 * Paint of the lines drawn between the boxes (Red)
		 */
		mPaint2.setAntiAlias(true);
		mPaint2.setDither(true);
		mPaint2.setColor(0Xffff0000);
		mPaint2.setStyle(Paint.Style.STROKE);
		mPaint2.setStrokeJoin(Paint.Join.BEVEL);
		mPaint2.setStrokeCap(Paint.Cap.ROUND);
		mPaint2.setStrokeWidth(lWidth);

		/*
		 * Paint of the boxes behind the numbers (Red)
		 */
		mPaint2Box.setAntiAlias(true);
		mPaint2Box.setDither(true);
		mPaint2Box.setColor(0Xffff0000);
		mPaint2Box.setStyle(Paint.Style.STROKE);
		mPaint2Box.setStrokeJoin(Paint.Join.BEVEL);
		mPaint2Box.setStrokeCap(Paint.Cap.ROUND);
		mPaint2Box.setStrokeWidth(lWidth);
		mPaint2Box.setMaskFilter(new EmbossMaskFilter(
				new float[] { 1, 1, 1 }, 0.1f, 8, 5));
		
		/*
		 * Paint of the info bar background (Light gray)
		 */
		mPaintDash.setAntiAlias(true);
		mPaintDash.setDither(true);
		mPaintDash.setColor(Color.rgb(232, 232, 232));
		mPaintDash.setStyle(Paint.Style.STROKE);
		mPaintDash.setStrokeJoin(Paint.Join.BEVEL);
		mPaintDash.setStrokeCap(Paint.Cap.ROUND);
		mPaintDash.setStrokeWidth(lWidth);
		mPaintDash.setMaskFilter(new EmbossMaskFilter(
				new float[] { 1, 1, 1 }, 0.1f, 8, 5));

		// One slot per box: nBoxes pairs times nPlayersMax copies, 16 in all.
		boxlist = new NumberBox[(nBoxes * nPlayersMax)];
		listOflists = new ArrayList<ArrayList<Point>>();
		points = new ArrayList<Point>();
		// -1, so the first setupBoxes call turns it into 0.
		nStartPlayer = -1;

		// The timer thread fires immediately and then every nBlinkPeriod ms until
		// onDetachedFromWindow cancels it.
		BlinkTimer = new Timer();
		
		BlinkTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				UpdateGUI();
			}
		}, 0, nBlinkPeriod);
	}
	
	/**
	 * Runs on the timer thread and only posts, because invalidate() belongs on the view's own
	 * thread.
	 */
	private void UpdateGUI() {
	    BlinkHandler.post(blinkRunnable);
	}
	
	final Runnable blinkRunnable = new Runnable() {
	    public void run() {
	    	// The blink counter cycles from 1 to 9 on a 300 ms tick. The target number is hidden
	    	// on counts 1 and 3 and shown otherwise, and redraws happen only on counts 1 to 4. The
	    	// number therefore flashes twice and then stays visible for about 1.8 s. During game
	    	// over and on the match-over screen it stays visible.
	    	if (((nBlinkCounter%2!=1)||(nBlinkCounter>4))||(bGameOver)||(bShowMatchOver)) { 
	    		bBlinkOn=true;
	    	}else {
	    		bBlinkOn=false;
	    	}
	    	if ((nBlinkCounter<=nBlinkMax)&&(!bShowGameOver)&&(!bShowMatchOver)) {
	    		invalidate();
	    	}
	    	nBlinkCounter++;
	    	if (nBlinkCounter>nMaxBlinkPeriods) {
	    		nBlinkCounter=1;
	    		
	    	}
	    }
	};
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		final DisplayMetrics metrics = getResources().getDisplayMetrics();

		// get screen characteristics
		float dpMult = metrics.density;
		// The density scaling is applied to nAddSizeOrig, so a further size change scales it
		// again from 50. Example: density 2.0 turns 50 into 100 and sets nBarSize to 50, and for
		// h = 1000 the board height is 1000 - 100 + 50 - 3 = 947.
		nAddSize = (int) (nAddSizeOrig*dpMult);
		
		// For densities of 2.25 and above nBarSize keeps its previous value, which is 0 on the
		// first call.
		if (dpMult < 0.85) {
			nBarSize = 19;
		} else if ((dpMult >= 0.85) && (dpMult < 1.25)) {
			nBarSize = 25;
		} else if ((dpMult >= 1.25) && (dpMult < 1.75)) {
			nBarSize = 38;
		} else if ((dpMult >= 1.75) && (dpMult < 2.25)) {
			nBarSize = 50;
		}
		
		int nBoardHeight = h-nAddSize+nBarSize-lWidth;
		// The parent receives the reduced board height rather than h.
		super.onSizeChanged(w, nBoardHeight, oldw, oldh);

		mBitmap = null;
		// A fresh bitmap replaces the old one, so strokes drawn earlier are not carried over.
		mBitmap = Bitmap.createBitmap(w, nBoardHeight, Bitmap.Config.ARGB_8888);

		mCanvas = null;
		mCanvas = new Canvas(mBitmap);
		MaxWidth = w;
		MaxHeight = nBoardHeight;
		// Lays out a new board, which also advances nStartPlayer through setupBoxes, and then
		// draws the boxes and the strip into the bitmap.
		initializeScreen();
		drawBoxesCanvas();
		drawAddCanvas();
	}

	/**
	 * Sets up a 1-pixel rounded stroke in the given colour; used for the red game-over indicator.
	 */
	public void setMyPaint(Paint paintIn, int colorIn) {
		paintIn.setAntiAlias(true);
		paintIn.setDither(true);
		paintIn.setColor(colorIn);
		paintIn.setStyle(Paint.Style.STROKE);
		paintIn.setStrokeJoin(Paint.Join.BEVEL);
		paintIn.setStrokeCap(Paint.Cap.ROUND);
		paintIn.setStrokeWidth(1);
	}

	public void drawBoxesCanvas() {
		drawBoxes(mCanvas);
	}

	public void drawAddCanvas() {
		drawAdd(mCanvas);
	}

	/**
	 * Skipped while the match-over screen shows; runnable later resets the match and calls
	 * clearGame, which lands here again.
	 */
	public void initializeScreen() {
		if (!bShowMatchOver) {
			// Example: MaxWidth 480 gives nH = 410 / 59 = 6 and OffsetH = (410 - 354) / 2 + 12 +
			// 35 = 75; MaxHeight 947 gives nV = 847 / 59 = 14 and OffsetV = (877 - 826) / 2 + 77 =
			// 102.
			int nCellPitch = nWidth + lWidth * nBoxes;
			nH = (MaxWidth - nWidth * 2) / nCellPitch;
			OffsetH = ((MaxWidth - nWidth * 2) - nH * nCellPitch) / 2
					+ lWidth * 4 + nWidth;
			nV = (MaxHeight - nWidth * 2 - nInfoSize) / nCellPitch;
			OffsetV = ((MaxHeight - nWidth * 2) - nV * nCellPitch) / 2
					+ lWidth * 4 + nWidth + nInfoSize;
			if (boxes != null)
			{
				Arrays.fill(boxes, null);
				boxes=null;
			}
			// setupBoxes needs at least 16 cells; with fewer its search for an empty cell does not
			// end, and with zero columns or rows Random.nextInt throws.
			boxes = new int[nH][nV];
			setupBoxes(nBoxes);
			nNextNumber = 1;
			bCatchStart = true;
			bCatchEnd = false;
			bInitialize = true;
			bColision = false;
			bIncomplete = false;
			bGameOver = false;
			nLineStartedAt = -1;
			bBlinkOn = true;
			bScoreAdded = true;
		}
	}

	/**
	 * Advances the starting player, so each new board swaps who draws the odd numbers, and places
	 * each number twice on random empty cells by retrying until a free one turns up.
	 */
	public void setupBoxes(int nIn) {
		nStartPlayer++;
		if (nStartPlayer >= nPlayersMax)
			nStartPlayer = 0;
		int iH, iV;
		Random r = new Random();
		int iBoxCnt = 0;
		int nCellPitch = nWidth + lWidth * nBoxes;
		boolean bContinue = false;
		for (int i = 1; i <= nBoxes; i++) {
			while (!bContinue) {
				iH = r.nextInt(nH);
				iV = r.nextInt(nV);
				if (boxes[iH][iV] == 0) {
					boxes[iH][iV] = i;
					// Box pixels come from the cell index; example with OffsetH 75: column 2 spans
					// 2 * 59 + 75 = 193 to 228.
					boxlist[iBoxCnt] = new NumberBox(i, (iH * nCellPitch)
							+ OffsetH, (iH * nCellPitch) + OffsetH + nWidth,
							(iV * nCellPitch) + OffsetV, (iV * nCellPitch) + OffsetV
									+ nWidth);
					iBoxCnt++;
					bContinue = true;
				}
			}
			bContinue = false;
			while (!bContinue) {
				iH = r.nextInt(nH);
				iV = r.nextInt(nV);
				if (boxes[iH][iV] == 0) {
					boxes[iH][iV] = i;
					boxlist[iBoxCnt] = new NumberBox(i, (iH * nCellPitch)
							+ OffsetH, (iH * nCellPitch) + OffsetH + nWidth,
							(iV * nCellPitch) + OffsetV, (iV * nCellPitch) + OffsetV
									+ nWidth);
					iBoxCnt++;
					bContinue = true;
				}
			}
			bContinue = false;
		}
	}

	/**
	 * Word-wraps sIn greedily into two lines no wider than nSizeMaxIn pixels, with a space after
	 * each kept word. Words beyond the second line are dropped, and a single word wider than the
	 * limit leaves both lines empty.
	 */
	protected String[] CutTextosOut(String sIn, Paint paintIn, int nSizeMaxIn) {
		String[] sOut = { "", "" };
		String[] items = sIn.split(" ");
		int nSubString = 0;
		String sTemp = "";
		int nControlPart = 0;
		int nControlLine = 0;
		float nLineCalcWidth = 0;
		boolean bDone = false;

		nSubString = items.length;

		if (nSubString > 0) {
			for (nControlLine = 0; nControlLine < 2; nControlLine++) {
				bDone = false;
				while ((nControlPart < nSubString) && (!bDone)) {
					String sTempo = items[nControlPart];

					nLineCalcWidth = paintIn.measureText(sTemp + sTempo);
					if (nLineCalcWidth <= nSizeMaxIn) {
						sTemp += sTempo;
						sTemp += " ";
						nControlPart++;
					} else {
						bDone = true;
					}
				}
				sOut[nControlLine] = sTemp;
				sTemp = "";
			}
		}
		return sOut;
	}
	
	/**
	 * Truncates sIn character by character to the longest prefix that fits nSizeMaxIn pixels; an
	 * empty input returns "".
	 */
	protected String CutStringOut(String sIn, Paint paintIn, int nSizeMaxIn) {
		String sOut = "";
		int nChars=sIn.length();
		float nLineCalcWidth = 0;
		boolean bDone = false;
		int nStringAt=0;
		
		if (nChars>0) {
			while ((nStringAt < nChars) && (!bDone)) {
				nLineCalcWidth = paintIn.measureText(sOut + sIn.charAt(nStringAt));
				if (nLineCalcWidth <= nSizeMaxIn) {
					sOut += sIn.charAt(nStringAt);
					nStringAt++;
				} else {
					bDone = true;
				}
			}
		}
		return sOut;
	}

	protected void paintDash(Canvas canvasIn) {
		// The bar is 90 pixels tall on the match-over screen, for two extra text lines, and 30
		// otherwise.
		mPaintDash.setStyle(Paint.Style.FILL);
		if (bShowMatchOver) {
			canvasIn.drawRect(0, 0, MaxWidth,nInfoSize*3, mPaintDash);
		}else {
			canvasIn.drawRect(0, 0, MaxWidth, nInfoSize, mPaintDash);
		}
		mPaintDash.setStyle(Paint.Style.STROKE);
		String sTemp="";
		
		// Example: nStartPlayer 0 and nNextNumber 3 give nPlayer 2; with nStartPlayer 1 the same
		// number belongs to player 1, matching the stroke colours in touch_up.
		nPlayer=1;
		if ((nStartPlayer % nPlayersMax) == 1) {
			if ((nNextNumber % 2) == 1)
				nPlayer=1;
			else
				nPlayer=2;
		} else {
			if ((nNextNumber % 2) == 1) 
				nPlayer=2;
			else 
				nPlayer=1;
		}
		if (bShowGameOver) {

			if ((bColision)||(bIncomplete)) {
				if (bColision)
					sTemp+=getContext().getText(R.string.sColision);
				else if (bIncomplete)
					sTemp+=getContext().getText(R.string.sLineaIncompleta);
				sTemp+=" ";
				// Player 2 was drawing and lost, so player 1 takes nWinPoints, and the reverse in
				// the branch below.
				if (nPlayer==2) {
					sTemp+=CutStringOut(sNickPlayer1,mPaintInfo1,(MaxWidth/2)-90);
					sTemp+=getContext().getText(R.string.sGana);
					// Baseline y is (30 * 85) / 100 - 3 = 22 for the bar's first text line.
					canvasIn.drawText(sTemp,10,(nInfoSize*85)/100-3,mPaintInfo1);
					if (!bScoreAdded) {
						nPointsPlayer1+=nWinPoints;
						bScoreAdded=true;
					}
				}else {
					sTemp+=CutStringOut(sNickPlayer2,mPaintInfo2,(MaxWidth/2)-90);
					sTemp+=getContext().getText(R.string.sGana);
					canvasIn.drawText(sTemp,10,(nInfoSize*85)/100-3,mPaintInfo2);
					if (!bScoreAdded) {
						nPointsPlayer2+=nWinPoints;
						bScoreAdded=true;
					}
				}
			}else {
				// A result with neither flag set, as when the last pair is joined, counts as a
				// tie.
				sTemp+=getContext().getText(R.string.sEmpate);
				canvasIn.drawText(sTemp,10,(nInfoSize*85)/100-3,mPaintInfo);
				if (!bScoreAdded) {
					nPointsPlayer1+=nTiePoints;
					nPointsPlayer2+=nTiePoints;
					bScoreAdded=true;
				}
			}
			// Every redraw during the result posts another copy, and the first copy to run clears
			// bShowGameOver and removes the rest.
			handler.postDelayed(runnable, 3000);
		}else if (bShowMatchOver) {
			sTemp+=getContext().getText(R.string.sFinPartido);
			canvasIn.drawText(sTemp,10,(nInfoSize*85)/100-3,mPaintInfo);
			if (nPointsPlayer1>nPointsPlayer2) {
				sTemp=sNickPlayer1;
				sTemp+=getContext().getText(R.string.sGanaA);
				sTemp+=sNickPlayer2;
				sTemp+=getContext().getText(R.string.sPor);
				sTemp+=(nPointsPlayer1-nPointsPlayer2);
				sTemp+=getContext().getText(R.string.sPuntos);
				textosOut = CutTextosOut(sTemp, mPaintInfo1,MaxWidth-20);
				canvasIn.drawText(textosOut[0],10,(nInfoSize*2)/2+(nInfoSize*85)/100,mPaintInfo1);
				canvasIn.drawText(textosOut[1],10,(nInfoSize*3)/2+(nInfoSize*85)/100+3,mPaintInfo1);
			}else if (nPointsPlayer1==nPointsPlayer2) {
				// For Chinese and German the tie text leaves out both nicknames and uses the
				// shorter phrase.
				if (Locale.getDefault().getLanguage().compareTo("zh")!=0 && Locale.getDefault().getLanguage().compareTo("de")!=0)
					sTemp=sNickPlayer1+getContext().getText(R.string.sY)+sNickPlayer2+getContext().getText(R.string.sEmpatanA)+nPointsPlayer1+getContext().getText(R.string.sPuntos);
				else
					sTemp=(String)getContext().getText(R.string.sEmpatanA) + nPointsPlayer1 + getContext().getText(R.string.sPuntos);
				textosOut = CutTextosOut(sTemp, mPaintInfo, MaxWidth-20);
				canvasIn.drawText(textosOut[0],10,(nInfoSize*2)/2+(nInfoSize*85)/100-3,mPaintInfo);
				canvasIn.drawText(textosOut[1],10,(nInfoSize*3)/2+(nInfoSize*85)/100+3,mPaintInfo);
			}else {
				sTemp=sNickPlayer2;
				sTemp+=getContext().getText(R.string.sGanaA);
				sTemp+=sNickPlayer1;
				sTemp+=getContext().getText(R.string.sPor);
				sTemp+=(nPointsPlayer2-nPointsPlayer1);
				sTemp+=getContext().getText(R.string.sPuntos);
				textosOut = CutTextosOut(sTemp, mPaintInfo2,MaxWidth-20);
				canvasIn.drawText(textosOut[0],10,(nInfoSize*2)/2+(nInfoSize*85)/100-3,mPaintInfo2);
				canvasIn.drawText(textosOut[1],10,(nInfoSize*3)/2+(nInfoSize*85)/100+3,mPaintInfo2);
			}
			// Same pattern as above: the first delayed run resets the match and removes the repeat
			// posts.
			handler.postDelayed(runnable, 4000);
		}else {
			// Status dot: yellow with the number while a start is awaited, green while a stroke is
			// open, red after a lost game.
			if (bCatchStart) {
				canvasIn.drawCircle(MaxWidth/2-35,15,10,mPaintO);
				canvasIn.drawText(""+nNextNumber,MaxWidth/2-40,22,mPaintInfo1);
			}else if (bCatchEnd) {
				canvasIn.drawCircle(MaxWidth/2-35,15,10,mPaintV);
			}else if (bGameOver) {
				canvasIn.drawCircle(MaxWidth/2-35,15,10,mPaintRed1);
			}
			
			sTemp=CutStringOut(sNickPlayer1,mPaintInfo1,(MaxWidth/2)-90);
			sTemp+=": "+nPointsPlayer1;
			canvasIn.drawText(sTemp,10,(nInfoSize*85)/100-3,mPaintInfo1);
			// Shows the current game as nPlayedGames + 1 out of nNumberGames.
			sTemp=(nPlayedGames+1)+"/"+nNumberGames;
			canvasIn.drawText(sTemp,MaxWidth/2-20,(nInfoSize*85)/100-3,mPaintInfo);
			sTemp=CutStringOut(sNickPlayer2,mPaintInfo2,(MaxWidth/2)-90);
			sTemp+=": "+nPointsPlayer2;
			canvasIn.drawText(sTemp,MaxWidth/2+35,(nInfoSize*85)/100-3,mPaintInfo2);
			
		}
	}
	
	/**
	 * Fires after a result: ends the game through clear(), or after the match screen resets scores
	 * and sets nPlayedGames to -1 so clearGame's increment makes it 0.
	 */
	private Runnable runnable = new Runnable() {
	    public void run() {
	       if(bShowGameOver){
		       	bShowGameOver=false;
		       	clear();
		       	handler.removeCallbacks(runnable);
		       	bScoreAdded=true;
	       } else if(bShowMatchOver){
		       	bShowMatchOver=false;
		       	nPointsPlayer1=0;
		       	nPointsPlayer2=0;
		       	nPlayedGames=-1;
		       	clearGame();
		       	bScoreAdded=true;
		       	handler.removeCallbacks(runnable);
		   }
	  }
	};

	@Override
	protected void onDraw(Canvas canvas) {
		// Boxes are drawn after the live stroke, so they cover the stroke ends at the box centres.
		canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
		paintDash(canvas);
		if (!bShowMatchOver) {
			// Colour follows the same rule as touch_up, so the live stroke matches the colour it
			// gets when committed.
			if (nStartPlayer == 1) {
				if ((nNextNumber % 2) == 1)
					canvas.drawPath(mPath, mPaint1);
				else
					canvas.drawPath(mPath, mPaint2);
			} else {
				if ((nNextNumber % 2) == 1)
					canvas.drawPath(mPath, mPaint2);
				else
					canvas.drawPath(mPath, mPaint1);
			}
			drawBoxes(canvas);
			drawAdd(canvas);
		}
	}

	/**
	 * Starts a new stroke at the given point, which callers pass as a box centre, and records it
	 * as the first point.
	 */
	private void touch_start(float x, float y) {
		mPath.reset();

		mPath.moveTo(x, y);
		mX = x;
		mY = y;
		points.add(new Point(x, y));
	}

	/**
	 * Segment intersection test: denominadorComun is the cross product of the two directions, and
	 * nOnBoundA and nOnBoundB divided by it are the positions along each segment. Both must fall
	 * in [0, 1], ends included, and a zero-length segment never intersects. Example: (0,0)-(2,2)
	 * against (0,2)-(2,0) gives -8, -4 and -4, so both positions are 0.5 and the result is true.
	 */
	public static boolean linesIntersect(float x1, float y1, float x2,
			float y2, float x3, float y3, float x4, float y4) {

		if (x1 == x2 && y1 == y2 || x3 == x4 && y3 == y4) {
			return false;
		}
		float denominadorComun = (y4 - y3) * (x2 - x1) - (x4 - x3) * (y2 - y1);
		float nOnBoundA = (x4 - x3) * (y1 - y3) - (y4 - y3) * (x1 - x3);
		float nOnBoundB = (x2 - x1) * (y1 - y3) - (y2 - y1) * (x1 - x3);
		if (denominadorComun > 0) {
			if (nOnBoundA < 0 || nOnBoundA > denominadorComun) {
				return false;
			}
			if (nOnBoundB < 0 || nOnBoundB > denominadorComun) {
				return false;
			}
		} else if (denominadorComun < 0) {
			if (nOnBoundA > 0 || nOnBoundA < denominadorComun) {
				return false;
			}
			if (nOnBoundB > 0 || nOnBoundB < denominadorComun) {
				return false;
			}
		}
		// The first factor is the triangle-area formula for points 1, 2 and 3, tested with exact
		// float equality.
		if (denominadorComun == 0) {
			float y3DiffY1 = (y3 - y1);
			// Parallel segments: they intersect only when colinear and
			// overlapping on both axes
			return (y2 - y3) * x1 + x2 * y3DiffY1 + (y1 - y2) * x3 == 0
					&& ((x1 >= x3 && x1 <= x4) || (x1 <= x3 && x1 >= x4)
							|| (x2 >= x3 && x2 <= x4) || (x2 <= x3 && x2 >= x4)
							|| (x3 >= x1 && x3 <= x2) || (x3 <= x1 && x3 >= x2))
					&& ((y1 >= y3 && y1 <= y4) || (y1 <= y3 && y1 >= y4)
							|| (y2 >= y3 && y2 <= y4) || (y2 <= y3 && y2 >= y4)
							|| (y3 >= y1 && y3 <= y2) || (y3 <= y1 && y3 >= y2));
		}
		return true;
	}

	/**
	 * Tests segment (mX,mY)-(x,y) against all four edges of every box whose number differs from
	 * nLine, so the current pair's own boxes can be entered and left freely; the result is true if
	 * any edge is hit.
	 */
	private boolean lineIntersectsBox(int nLine, float x, float y) {
		boolean bRet = false;
		NumberBox nBoxAt;
		int nBoxesMax = nBoxes * nPlayersMax;
		for (int nAt = 0; nAt < nBoxesMax; nAt++) {
			nBoxAt = boxlist[nAt];
			if (nLine != nBoxAt.nNumber) {
				if (linesIntersect(nBoxAt.xleft, nBoxAt.ytop, nBoxAt.xright,
						nBoxAt.ytop, mX, mY, x, y)) {
					bRet = true;
				} else if (linesIntersect(nBoxAt.xright, nBoxAt.ytop,
						nBoxAt.xright, nBoxAt.ybottom, mX, mY, x, y)) {
					bRet = true;
				} else if (linesIntersect(nBoxAt.xleft, nBoxAt.ybottom,
						nBoxAt.xright, nBoxAt.ybottom, mX, mY, x, y)) {
					bRet = true;
				} else if (linesIntersect(nBoxAt.xleft, nBoxAt.ytop,
						nBoxAt.xleft, nBoxAt.ybottom, mX, mY, x, y)) {
					bRet = true;
				}
			}
		}
		return bRet;
	}

	/**
	 * After game over no more points are added, but the crossing tests still run for the segment
	 * from (mX,mY).
	 */
	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		boolean bCollision = false;

		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			/*
			 * mPath.quadTo(x1,y1,x2,y2): Adds a
			 * quadratic bezier from the last point, using the specified point
			 * (x1,y1), as a control point, and ending at the specified point
			 * (x2,y2).
			 */
			if (!bGameOver) {
				mPath.quadTo(mX, mY, (mX + x) / 2,
						(mY + y) / 2);
				points.add(new Point(x, y));
			}

			// The new segment is tested against every segment of every finished stroke.
			int iMax = listOflists.size();
			if (iMax > 0) {
				for (int ix = 0; ix < iMax; ix++) {
					ArrayList<Point> pointsZ = listOflists.get(ix);
					int nPointsZMax = pointsZ.size();
					for (int iAtPointsZ = 0; iAtPointsZ < nPointsZMax - 1; iAtPointsZ++) {
						Point p1 = pointsZ.get(iAtPointsZ);
						Point p2 = pointsZ.get(iAtPointsZ + 1);
						if (linesIntersect(p1.x, p1.y, p2.x, p2.y, mX, mY, x, y)) {
							// crossed an already drawn line
							bGameOver = true;
							touch_up();
							invalidate();
							bCollision = true;
						}
					}
				}
			}
			// Adjacent segments of the stroke share endpoints, and linesIntersect counts touching
			// ends as a hit, so the segments among the newest nIgnoreNodes points are left out of
			// the self-crossing test. With four points or fewer, nothing is tested.
			int iMaxP = points.size();
			if (iMaxP > nIgnoreNodes) {
				for (int iAtPointsZ = 0; iAtPointsZ < iMaxP
						- nIgnoreNodes; iAtPointsZ++) {
					Point p1 = points.get(iAtPointsZ);
					Point p2 = points.get(iAtPointsZ + 1);
					if (linesIntersect(p1.x, p1.y, p2.x, p2.y, mX, mY, x, y)) {
						// crossed the line being drawn
						bGameOver = true;
						invalidate();
						bCollision = true;
					}
				}
			}
			// Touching any box outside the current pair also loses.
			if (lineIntersectsBox(nNextNumber, x, y)) {
				bGameOver = true;
				touch_up();
				invalidate();
				bCollision = true;
			}
			// The flags make paintDash name the other player the winner and schedule the next
			// game.
			if (bCollision) {
				bShowGameOver = true;
				bColision = true;
				invalidate();
			}
			mX = x;
			mY = y;
		}
	}

	/**
	 * Commits the stroke: the path is painted into the bitmap in the drawing player's colour, and
	 * the point list moves to listOflists. The next stroke gets a new list so the two are not
	 * shared.
	 */
	private void touch_up() {
		/*
		 * every time finger leaves screen the path is drawn.
		 */
		if (!bGameOver)
			mPath.lineTo(mX, mY); 
		/*
		 * NOTE: Path traces the route. Once the finger leaves the screen the
		 * path needs to be drawn.
		 */
		if ((nStartPlayer % nPlayersMax) == 1) {
			if ((nNextNumber % 2) == 1)
				mCanvas.drawPath(mPath, mPaint1);
			else
				mCanvas.drawPath(mPath, mPaint2);
		} else {
			if ((nNextNumber % 2) == 1)
				mCanvas.drawPath(mPath, mPaint2);
			else
				mCanvas.drawPath(mPath, mPaint1);
		}
		mPath.reset();
		listOflists.add(points);
		points = new ArrayList<Point>();
	}
	
	/**
	 * Returns the boxlist index of the box numbered nIn that contains the point and marks it
	 * bDone, or -1 if neither copy contains it. Example: nIn 3 checks indexes 4 and 5; the first
	 * copy only while not bDone, the second every time. nIn above nBoxes, as after the last pair,
	 * returns -1.
	 */
	int nProcessAllowance(int nIn, int xIn, int yIn) {
		int xLeft1, xRight1, yTop1, yBottom1, nAt;
		int nRet = -1;
		boolean bDone = false;

		if (nIn <= nBoxes) {
			nAt = (nIn -1) * nPlayersMax;
			if (!boxlist[nAt].bDone) {
				xLeft1 = boxlist[nAt].xleft;
				xRight1 = boxlist[nAt].xright;
				yTop1 = boxlist[nAt].ytop;
				yBottom1 = boxlist[nAt].ybottom;
				if (((xIn >= xLeft1 - nAllowance) && (xIn <= xRight1 + nAllowance))
						&& ((yIn >= yTop1 - nAllowance) && (yIn <= yBottom1 + nAllowance))) {
					boxlist[nAt].bDone = true;
					bDone = true;
					nRet = nAt;
				}
			}
			if (!bDone) {
				nAt++;
				xLeft1 = boxlist[nAt].xleft;
				xRight1 = boxlist[nAt].xright;
				yTop1 = boxlist[nAt].ytop;
				yBottom1 = boxlist[nAt].ybottom;
				if (((xIn >= xLeft1 - nAllowance) && (xIn <= xRight1 + nAllowance))
						&& ((yIn >= yTop1 - nAllowance) && (yIn <= yBottom1 + nAllowance))) {
					boxlist[nAt].bDone = true;
					nRet = nAt;
				}
			}
		}
		return nRet;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int nLocal, nAtNow;
		float x, y;

		if ((!bGameOver)&&(!bShowMatchOver)) {
			
			// Touches are clamped to the board, below the info bar; example: y = 10 becomes 30 + 3
			// = 33.
			x = event.getX();
			y = event.getY();
			if (x<0) 
				x=0;
			else if (x>MaxWidth)
				x=MaxWidth;
			if (y<nInfoSize+lWidth) 
				y=nInfoSize+lWidth;
			else if (y>MaxHeight)
				y=MaxHeight;
		
			nLocal = nProcessAllowance(nNextNumber,(int)x,(int)y);
			nAtNow = -1;
			// Index to number: index 5 gives 5 / 2 + 1 = 3.
			if (nLocal >= 0)
				nAtNow = (nLocal / nPlayersMax) + 1;
	
			// While a start is awaited, touches outside a box of nNextNumber are ignored; a hit
			// starts the stroke at the box centre and extends it toward the finger.
			if (bCatchStart) {
				if (nAtNow == nNextNumber) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:	// down
						touch_start((boxlist[nLocal].xleft + boxlist[nLocal].xright)/2, (boxlist[nLocal].ytop + boxlist[nLocal].ybottom)/2);
						bScoreAdded = false;
						touch_move(x,y);
						invalidate();
						break;
					case MotionEvent.ACTION_UP:	// up
						bScoreAdded = false;
						touch_up();
						nNextNumber++;
						invalidate();
						break;
					case MotionEvent.ACTION_MOVE:	// move
						touch_start((boxlist[nLocal].xleft + boxlist[nLocal].xright) / 2,
								(boxlist[nLocal].ytop + boxlist[nLocal].ybottom) / 2);
						bScoreAdded = false;
						touch_move(x, y);
						invalidate();
						break;
					}
					bCatchStart = false;
					bCatchEnd = true;
					nLineStartedAt = nLocal;
				}
			} else if (bCatchEnd) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					// nLineStartedAt != nLocal keeps the start box from counting as the end.
					if ((nAtNow == nNextNumber) && (nLineStartedAt != nLocal)) {
						touch_move((boxlist[nLocal].xleft + boxlist[nLocal].xright) / 2,
								(boxlist[nLocal].ytop + boxlist[nLocal].ybottom) / 2);
						touch_up();
						nNextNumber++;
						// Joining the last pair makes nNextNumber 9 and ends the game with neither
						// loss flag set, which paintDash scores as a tie.
						if (nNextNumber > nBoxes) {
							invalidate();
							bGameOver = true;
							bShowGameOver = true;
						} else {
							bCatchStart = true;
							bCatchEnd = false;
						}
					} else{
						bGameOver = true;
						bShowGameOver = true;
						bIncomplete = true;
						touch_up();
					}
					invalidate();
					break;
				case MotionEvent.ACTION_MOVE:
					touch_move(x, y);
					// Sliding into the matching box completes the pair at once, without a lift;
					// nLocal != -1 guards the boxlist lookup.
					if ((nAtNow == nNextNumber) && (nLineStartedAt != nLocal) && (nLocal != -1)) {
						touch_move((boxlist[nLocal].xleft + boxlist[nLocal].xright)/2, (boxlist[nLocal].ytop + boxlist[nLocal].ybottom)/2);
						touch_up();
						nNextNumber++;
						if (nNextNumber > nBoxes) {
							invalidate();
							bGameOver = true;
							bShowGameOver = true;
						} else {
							bCatchStart = true;
							bCatchEnd = false;
						}
					}
					invalidate();
					break;
				}
				
			}
		}
		// Consuming every event keeps the rest of each gesture coming to this view.
		return true;
	}

	/**
	 * Erases the strokes, lays out a new board (not while the match-over screen shows) and counts
	 * one more played game.
	 */
	public void clearGame() {
		bIncomplete = false;
		bColision = false;
		mBitmap.eraseColor(0X00000000);
		mPath.reset();
		invalidate();
		listOflists.clear();
		points.clear();
		System.gc();
		initializeScreen();
		nPlayedGames++;
	}
	
    /**
     * Called when a result has been shown; example: with 4 games, the fourth result finds
     * nPlayedGames 3, and 3 + 1 >= 4 switches to the match-over screen.
     */
    public void clear() {
    		if ((nPlayedGames+1) >= nNumberGames) {
    			bGameOver = true;
    			bShowMatchOver = true;
    			nStartPlayer++;
    			if (nStartPlayer>=nPlayersMax)
    				nStartPlayer=0;
    			invalidate();
    		}
    		clearGame();
    }
	
	/**
	 * Fills the box in the player's colour and draws its number; the number due next is drawn only
	 * while bPaintText is true, which makes it blink.
	 */
	public void paintMyNumber (Canvas canvasIn, float xIn, float yIn, int nWidthIn, Paint PaintBckg, Paint PaintText, int nText,boolean bPaintText) {
	    PaintBckg.setStyle(Paint.Style.FILL);
	    canvasIn.drawRect(xIn, yIn, xIn+nWidthIn, yIn+nWidthIn, PaintBckg);
	    PaintBckg.setStyle(Paint.Style.STROKE);
		// Text starts at nWidth / 3 = 11 pixels in, with its baseline at 75 percent of the box
		// height (26).
		if ((nText!=nNextNumber)||((bPaintText)&&(nText==nNextNumber)))
			canvasIn.drawText(""+nText,nWidthIn/3+xIn,(nWidthIn*75)/100+yIn,PaintText);
	}

	public void drawBoxes(Canvas canvasIn) {
		int iAt, nCellPitch;
		nCellPitch = nWidth + lWidth * nBoxes;
		for (int iX = 0; iX < nH; iX++) {
			for (int iY = 0; iY < nV; iY++) {
				iAt = boxes[iX][iY];
				if (iAt != 0) {
					// Odd and even numbers get the two players' colours, swapped by nStartPlayer,
					// so each box matches the colour of the line that joins it.
					if ((nStartPlayer % nPlayersMax) == 1) {
						if ((iAt % 2) == 1)
							paintMyNumber(canvasIn, (iX * nCellPitch) + OffsetH, (iY * nCellPitch) + OffsetV, nWidth, mPaint1Box, mPaintZ, iAt, bBlinkOn);
						else
							paintMyNumber(canvasIn, (iX * nCellPitch) + OffsetH, (iY * nCellPitch) + OffsetV, nWidth, mPaint2Box, mPaintZ, iAt, bBlinkOn);
					} else {
						if ((iAt % 2) == 1)
							paintMyNumber(canvasIn, (iX * nCellPitch) + OffsetH, (iY * nCellPitch) + OffsetV, nWidth, mPaint2Box, mPaintZ, iAt, bBlinkOn);
						else
							paintMyNumber(canvasIn, (iX * nCellPitch) + OffsetH, (iY * nCellPitch) + OffsetV, nWidth, mPaint1Box, mPaintZ, iAt, bBlinkOn);
					}
				}
			} // for
		} // for
	}

	/**
	 * Fills the grey strip below the board from MaxHeight down by nAddSize pixels.
	 */
	public void drawAdd(Canvas canvasIn) {
		canvasIn.drawRect(0, MaxHeight, MaxWidth, MaxHeight+nAddSize, paint);
	}

	public void settings() {
		final Dialog dialogsettings = new Dialog(getRootView().getContext());
		dialogsettings.setTitle(getContext().getText(R.string.sPreferencias));
		TextView titleView = (TextView) dialogsettings.findViewById(android.R.id.title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,36);
		dialogsettings.setContentView(R.layout.settingsdialog);
		
		WindowManager.LayoutParams layout = dialogsettings.getWindow().getAttributes();
        layout.width = MaxWidth;
        
        dialogsettings.getWindow().setAttributes(layout);

		Button dialogButtonCancel = (Button) dialogsettings
				.findViewById(R.id.buttonCancel);
		// if button is clicked, close the custom dialog
		dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogsettings.dismiss();
			}
		});
		((EditText)dialogsettings.findViewById(R.id.editPlayer1)).setText(sNickPlayer1);
		((EditText)dialogsettings.findViewById(R.id.editPlayer2)).setText(sNickPlayer2);
		// A count other than 4, 6, 8 or 10 leaves every button unchecked.
		switch (nNumberGames) {
		case 4:
			((RadioButton)dialogsettings.findViewById(R.id.radioButton2)).setChecked(true);
			break;
		case 6:
			((RadioButton)dialogsettings.findViewById(R.id.radioButton6)).setChecked(true);
			break;
		case 8:
			((RadioButton)dialogsettings.findViewById(R.id.radioButton8)).setChecked(true);
			break;
		case 10:
			((RadioButton)dialogsettings.findViewById(R.id.radioButton10)).setChecked(true);
			break;
		}
		
		Button dialogButtonOK = (Button) dialogsettings
				.findViewById(R.id.buttonOK);
		// if button is clicked, save the settings and close the custom dialog
		dialogButtonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RadioGroup g = (RadioGroup)dialogsettings.findViewById(R.id.radioGroup1);
				int nId=g.getCheckedRadioButtonId();
				int nGames = 10;
				// Any other checked id, including none, selects 10 games.
				switch (nId) {
				case R.id.radioButton2:
					nGames = 4;
					break;
				case R.id.radioButton6:
					nGames = 6;
					break;
				case R.id.radioButton8:
					nGames = 8;
					break;

				}
				changeSettingsValues(((EditText)dialogsettings.findViewById(R.id.editPlayer1)).getText().toString(),
									 ((EditText)dialogsettings.findViewById(R.id.editPlayer2)).getText().toString(),
									 nGames); 
				dialogsettings.dismiss();
				invalidate();
			}
		});
		dialogsettings.show();
	}
	/**
	 * Takes effect at once: the shown nicknames change, clear() compares against the new count,
	 * and the values are saved to the file.
	 */
	void changeSettingsValues(String sPlayer1, String sPlayer2, int nGames) {
		sNickPlayer1 = sPlayer1;
		sNickPlayer2 = sPlayer2;
		nNumberGames = nGames;
		WriteToSettingsFile(sPlayer1,sPlayer2,nGames);
	}
	
    public void WriteToSettingsFile(String text1, String text2, int nGamesIn) {
        // MODE_PRIVATE replaces the file, which holds three CRLF-terminated lines: both
        // nicknames, then the game count. A nickname containing a line break would shift the
        // lines. The writer closes, with its stream, also when a write fails.
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(getContext().openFileOutput("CG_TDG_JAW_01_00_00.cst", Context.MODE_PRIVATE))) {
            outputStreamWriter.write(text1);
            outputStreamWriter.write("\r\n");
            outputStreamWriter.write(text2);
            outputStreamWriter.write("\r\n");
            outputStreamWriter.write(String.valueOf(nGamesIn));
            outputStreamWriter.write("\r\n");
        }
        catch (IOException e) {
            // The alert shows only a title and can be dismissed by the user.
            AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(getContext());
            dlgAlert.setTitle(getContext().getText(R.string.sErrorEscritura));
            dlgAlert.setCancelable(true);
            dlgAlert.show();
            e.printStackTrace();
        }
    }

	
}
