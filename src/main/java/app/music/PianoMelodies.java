/*
 * Builds a library of piano chord layouts from ChordTables and turns one chosen chord into sound
 * numbers for playback. The constructor collects the 204 chord tables into layouts. It also picks
 * 39 of them into defaultLayouts, and fills candidateIds with one resource id per Note in ordinal
 * order. getCandidateIds chooses a layout and a chord by wrapped indices, converts each note
 * through codeToId and then noteToSound, and play sends every resulting number to the main
 * activity's sound player. noteToSound is read but never filled by the constructor, so lookups
 * depend on entries added to it before the call.
 */
package app.music;

import android.util.SparseIntArray;

import java.util.ArrayList;

import app.game.App;
import app.resources.ResourceIds;

/**
 * All tables are built eagerly in the constructor, so each new instance instantiates every chord
 * pattern. The fields are public and hold references, so callers see and can change the same
 * arrays this class reads.
 */
public class PianoMelodies {

    /**
     * The order of the constants matters because candidateIds is filled in values() order, so its
     * entry i belongs to the constant with ordinal i. Of the 93 constants, 88 have a case in
     * codeToId; empty, U, V, T and S have none.
     */
    public enum Note{
        diez_a,diez_a1,diez_A1,diez_a2,diez_A2,diez_a3,diez_A3,diez_a4,
        diez_c,diez_c1,diez_C1,diez_c2,diez_C2,diez_c3,diez_c4,
        diez_d,diez_d1,diez_D1,diez_d2,diez_D2,diez_d3,diez_d4,
        diez_f,diez_f1,diez_F1,diez_f2,diez_F2,diez_f3,diez_f4,
        diez_g,diez_g1,diez_G1,diez_g2,diez_G2,diez_g3,diez_g4,
        a,a1,A1,a2,A2,a3,A3,a4,
        b,b1,B1,b2,B2,b3,B3,b4,
        c,c1,C1,c2,C2,c3,c4,c5,
        d,d1,D1,d2,D2,d3,d4,
        e,e1,E1,e2,E2,e3,e4,
        f,f1,F1,f2,F2,f3,f4,
        g,g1,G1,g2,G2,g3,g4,
        empty, U,V,T,S
    }
    /**
     * These are 39 layouts picked from layouts by fixed index and used when candidateSet is 1.
     * Each entry is the same array object as in layouts, so a chord changed through one field is
     * seen through the other.
     */
    public Note[][][] defaultLayouts;
    /**
     * Holds all 204 layouts, where index i holds the chords of ChordPattern i. A layout is an
     * array of chords, and a chord is an array of notes that play sends one after another.
     */
    public Note[][][] layouts;
    /**
     * values() returns a new array in ordinal order, and the constructor walks it to fill
     * candidateIds.
     */
    public Note[] keys = Note.values();
    /**
     * After construction this holds 93 entries: a resource id for each note that codeToId knows
     * and -1 for the rest.
     */
    public ArrayList<Integer> candidateIds=new ArrayList<>();
    /**
     * This is keyed by the resource ids that codeToId returns, not by ordinal. Its values are what
     * play passes to playSound.
     */
    public SparseIntArray noteToSound=new SparseIntArray();
    public PianoMelodies(){
        // Each ChordPatternN is an inner class of ChordTables, so creating it needs an enclosing
        // instance. This single instance serves all 204 of them.
        ChordTables tables =new ChordTables();
        // A row's position in this initializer is its layout index. firstLayouts below and
        // layoutIndex in getCandidateIds both refer to entries by that position, so inserting or
        // reordering a row changes which chords those indices select.
        Note[][][] allLayouts={
                tables.new ChordPattern0().getChords(),
                tables.new ChordPattern1().getChords(),
                tables.new ChordPattern2().getChords(),
                tables.new ChordPattern3().getChords(),
                tables.new ChordPattern4().getChords(),
                tables.new ChordPattern5().getChords(),
                tables.new ChordPattern6().getChords(),
                tables.new ChordPattern7().getChords(),
                tables.new ChordPattern8().getChords(),
                tables.new ChordPattern9().getChords(),
                tables.new ChordPattern10().getChords(),
                tables.new ChordPattern11().getChords(),
                tables.new ChordPattern12().getChords(),
                tables.new ChordPattern13().getChords(),
                tables.new ChordPattern14().getChords(),
                tables.new ChordPattern15().getChords(),
                tables.new ChordPattern16().getChords(),
                tables.new ChordPattern17().getChords(),
                tables.new ChordPattern18().getChords(),
                tables.new ChordPattern19().getChords(),
                tables.new ChordPattern20().getChords(),
                tables.new ChordPattern21().getChords(),
                tables.new ChordPattern22().getChords(),
                tables.new ChordPattern23().getChords(),
                tables.new ChordPattern24().getChords(),
                tables.new ChordPattern25().getChords(),
                tables.new ChordPattern26().getChords(),
                tables.new ChordPattern27().getChords(),
                tables.new ChordPattern28().getChords(),
                tables.new ChordPattern29().getChords(),
                tables.new ChordPattern30().getChords(),
                tables.new ChordPattern31().getChords(),
                tables.new ChordPattern32().getChords(),
                tables.new ChordPattern33().getChords(),
                tables.new ChordPattern34().getChords(),
                tables.new ChordPattern35().getChords(),
                tables.new ChordPattern36().getChords(),
                tables.new ChordPattern37().getChords(),
                tables.new ChordPattern38().getChords(),
                tables.new ChordPattern39().getChords(),
                tables.new ChordPattern40().getChords(),
                tables.new ChordPattern41().getChords(),
                tables.new ChordPattern42().getChords(),
                tables.new ChordPattern43().getChords(),
                tables.new ChordPattern44().getChords(),
                tables.new ChordPattern45().getChords(),
                tables.new ChordPattern46().getChords(),
                tables.new ChordPattern47().getChords(),
                tables.new ChordPattern48().getChords(),
                tables.new ChordPattern49().getChords(),
                tables.new ChordPattern50().getChords(),
                tables.new ChordPattern51().getChords(),
                tables.new ChordPattern52().getChords(),
                tables.new ChordPattern53().getChords(),
                tables.new ChordPattern54().getChords(),
                tables.new ChordPattern55().getChords(),
                tables.new ChordPattern56().getChords(),
                tables.new ChordPattern57().getChords(),
                tables.new ChordPattern58().getChords(),
                tables.new ChordPattern59().getChords(),
                tables.new ChordPattern60().getChords(),
                tables.new ChordPattern61().getChords(),
                tables.new ChordPattern62().getChords(),
                tables.new ChordPattern63().getChords(),
                tables.new ChordPattern64().getChords(),
                tables.new ChordPattern65().getChords(),
                tables.new ChordPattern66().getChords(),
                tables.new ChordPattern67().getChords(),
                tables.new ChordPattern68().getChords(),
                tables.new ChordPattern69().getChords(),
                tables.new ChordPattern70().getChords(),
                tables.new ChordPattern71().getChords(),
                tables.new ChordPattern72().getChords(),
                tables.new ChordPattern73().getChords(),
                tables.new ChordPattern74().getChords(),
                tables.new ChordPattern75().getChords(),
                tables.new ChordPattern76().getChords(),
                tables.new ChordPattern77().getChords(),
                tables.new ChordPattern78().getChords(),
                tables.new ChordPattern79().getChords(),
                tables.new ChordPattern80().getChords(),
                tables.new ChordPattern81().getChords(),
                tables.new ChordPattern82().getChords(),
                tables.new ChordPattern83().getChords(),
                tables.new ChordPattern84().getChords(),
                tables.new ChordPattern85().getChords(),
                tables.new ChordPattern86().getChords(),
                tables.new ChordPattern87().getChords(),
                tables.new ChordPattern88().getChords(),
                tables.new ChordPattern89().getChords(),
                tables.new ChordPattern90().getChords(),
                tables.new ChordPattern91().getChords(),
                tables.new ChordPattern92().getChords(),
                tables.new ChordPattern93().getChords(),
                tables.new ChordPattern94().getChords(),
                tables.new ChordPattern95().getChords(),
                tables.new ChordPattern96().getChords(),
                tables.new ChordPattern97().getChords(),
                tables.new ChordPattern98().getChords(),
                tables.new ChordPattern99().getChords(),
                tables.new ChordPattern100().getChords(),
                tables.new ChordPattern101().getChords(),
                tables.new ChordPattern102().getChords(),
                tables.new ChordPattern103().getChords(),
                tables.new ChordPattern104().getChords(),
                tables.new ChordPattern105().getChords(),
                tables.new ChordPattern106().getChords(),
                tables.new ChordPattern107().getChords(),
                tables.new ChordPattern108().getChords(),
                tables.new ChordPattern109().getChords(),
                tables.new ChordPattern110().getChords(),
                tables.new ChordPattern111().getChords(),
                tables.new ChordPattern112().getChords(),
                tables.new ChordPattern113().getChords(),
                tables.new ChordPattern114().getChords(),
                tables.new ChordPattern115().getChords(),
                tables.new ChordPattern116().getChords(),
                tables.new ChordPattern117().getChords(),
                tables.new ChordPattern118().getChords(),
                tables.new ChordPattern119().getChords(),
                tables.new ChordPattern120().getChords(),
                tables.new ChordPattern121().getChords(),
                tables.new ChordPattern122().getChords(),
                tables.new ChordPattern123().getChords(),
                tables.new ChordPattern124().getChords(),
                tables.new ChordPattern125().getChords(),
                tables.new ChordPattern126().getChords(),
                tables.new ChordPattern127().getChords(),
                tables.new ChordPattern128().getChords(),
                tables.new ChordPattern129().getChords(),
                tables.new ChordPattern130().getChords(),
                tables.new ChordPattern131().getChords(),
                tables.new ChordPattern132().getChords(),
                tables.new ChordPattern133().getChords(),
                tables.new ChordPattern134().getChords(),
                tables.new ChordPattern135().getChords(),
                tables.new ChordPattern136().getChords(),
                tables.new ChordPattern137().getChords(),
                tables.new ChordPattern138().getChords(),
                tables.new ChordPattern139().getChords(),
                tables.new ChordPattern140().getChords(),
                tables.new ChordPattern141().getChords(),
                tables.new ChordPattern142().getChords(),
                tables.new ChordPattern143().getChords(),
                tables.new ChordPattern144().getChords(),
                tables.new ChordPattern145().getChords(),
                tables.new ChordPattern146().getChords(),
                tables.new ChordPattern147().getChords(),
                tables.new ChordPattern148().getChords(),
                tables.new ChordPattern149().getChords(),
                tables.new ChordPattern150().getChords(),
                tables.new ChordPattern151().getChords(),
                tables.new ChordPattern152().getChords(),
                tables.new ChordPattern153().getChords(),
                tables.new ChordPattern154().getChords(),
                tables.new ChordPattern155().getChords(),
                tables.new ChordPattern156().getChords(),
                tables.new ChordPattern157().getChords(),
                tables.new ChordPattern158().getChords(),
                tables.new ChordPattern159().getChords(),
                tables.new ChordPattern160().getChords(),
                tables.new ChordPattern161().getChords(),
                tables.new ChordPattern162().getChords(),
                tables.new ChordPattern163().getChords(),
                tables.new ChordPattern164().getChords(),
                tables.new ChordPattern165().getChords(),
                tables.new ChordPattern166().getChords(),
                tables.new ChordPattern167().getChords(),
                tables.new ChordPattern168().getChords(),
                tables.new ChordPattern169().getChords(),
                tables.new ChordPattern170().getChords(),
                tables.new ChordPattern171().getChords(),
                tables.new ChordPattern172().getChords(),
                tables.new ChordPattern173().getChords(),
                tables.new ChordPattern174().getChords(),
                tables.new ChordPattern175().getChords(),
                tables.new ChordPattern176().getChords(),
                tables.new ChordPattern177().getChords(),
                tables.new ChordPattern178().getChords(),
                tables.new ChordPattern179().getChords(),
                tables.new ChordPattern180().getChords(),
                tables.new ChordPattern181().getChords(),
                tables.new ChordPattern182().getChords(),
                tables.new ChordPattern183().getChords(),
                tables.new ChordPattern184().getChords(),
                tables.new ChordPattern185().getChords(),
                tables.new ChordPattern186().getChords(),
                tables.new ChordPattern187().getChords(),
                tables.new ChordPattern188().getChords(),
                tables.new ChordPattern189().getChords(),
                tables.new ChordPattern190().getChords(),
                tables.new ChordPattern191().getChords(),
                tables.new ChordPattern192().getChords(),
                tables.new ChordPattern193().getChords(),
                tables.new ChordPattern194().getChords(),
                tables.new ChordPattern195().getChords(),
                tables.new ChordPattern196().getChords(),
                tables.new ChordPattern197().getChords(),
                tables.new ChordPattern198().getChords(),
                tables.new ChordPattern199().getChords(),
                tables.new ChordPattern200().getChords(),
                tables.new ChordPattern201().getChords(),
                tables.new ChordPattern202().getChords(),
                tables.new ChordPattern203().getChords()
        };
        // layouts refers to this same array, not a copy.
        layouts=allLayouts;

        // Every index here lies in 0..203, and the order sets defaultLayouts positions. For
        // example, defaultLayouts[2] is allLayouts[5], the chords of ChordPattern5.
        Note[][][] firstLayouts = new Note[][][]{
                allLayouts[2], allLayouts[3], allLayouts[5], allLayouts[6], allLayouts[8],
                allLayouts[9], allLayouts[26], allLayouts[28], allLayouts[31], allLayouts[35],
                allLayouts[36], allLayouts[41], allLayouts[46], allLayouts[48], allLayouts[54],
                allLayouts[55], allLayouts[57], allLayouts[65], allLayouts[73], allLayouts[74],
                allLayouts[76], allLayouts[79], allLayouts[80], allLayouts[82], allLayouts[87],
                allLayouts[95], allLayouts[96], allLayouts[99], allLayouts[100], allLayouts[101],
                allLayouts[102], allLayouts[125], allLayouts[128], allLayouts[152], allLayouts[164],
                allLayouts[173], allLayouts[186], allLayouts[193], allLayouts[198]
        };
        defaultLayouts = firstLayouts;
        // candidateIds gets exactly one entry per Note, in enum order, so it can be indexed by
        // ordinal(). Reordering or inserting enum constants shifts every later entry. Keys with no
        // resource id (empty, U, V, T, S) get -1 so that the positions stay aligned.
        for (int i = 0; i < keys.length; i++) {
            // For U, V, T and S, codeToId is still called and reaches its final null return. empty
            // skips the call, but both paths end in -1.
            Integer id=keys[i] != Note.empty ? codeToId(keys[i]) : null;
            if(id!=null){
                candidateIds.add(id);
            }else{
                candidateIds.add(-1);
            }
        }

    }

    /**
     * This is a pure lookup that reads no instance state. A lowercase letter with a digit maps to
     * the ResourceIds field of the same name, and an uppercase one maps to the underscored form:
     * A2 gives a_2 and diez_G1 gives diez_g_1. A null code throws NullPointerException, because a
     * switch on an enum dereferences its argument.
     */
    public final Integer codeToId(Note code) {
        switch(code){
            case a: return ResourceIds.a;
            case A1: return ResourceIds.a_1;
            case A2: return ResourceIds.a_2;
            case A3: return ResourceIds.a_3;
            case a1: return ResourceIds.a1;
            case a2: return ResourceIds.a2;
            case a3: return ResourceIds.a3;
            case a4: return ResourceIds.a4;
            case b: return ResourceIds.b;
            case B1: return ResourceIds.b_1;
            case B2: return ResourceIds.b_2;
            case B3: return ResourceIds.b_3;
            case b1: return ResourceIds.b1;
            case b2: return ResourceIds.b2;
            case b3: return ResourceIds.b3;
            case b4: return ResourceIds.b4;
            case c: return ResourceIds.c;
            case C1: return ResourceIds.c_1;
            case C2: return ResourceIds.c_2;
            case c1: return ResourceIds.c1;
            case c2: return ResourceIds.c2;
            case c3: return ResourceIds.c3;
            case c4: return ResourceIds.c4;
            case c5: return ResourceIds.c5;
            case d: return ResourceIds.d;
            case D1: return ResourceIds.d_1;
            case D2: return ResourceIds.d_2;
            case d1: return ResourceIds.d1;
            case d2: return ResourceIds.d2;
            case d3: return ResourceIds.d3;
            case d4: return ResourceIds.d4;
            case e: return ResourceIds.e;
            case E1: return ResourceIds.e_1;
            case E2: return ResourceIds.e_2;
            case e1: return ResourceIds.e1;
            case e2: return ResourceIds.e2;
            case e3: return ResourceIds.e3;
            case e4: return ResourceIds.e4;
            case f: return ResourceIds.f;
            case F1: return ResourceIds.f_1;
            case F2: return ResourceIds.f_2;
            case f1: return ResourceIds.f1;
            case f2: return ResourceIds.f2;
            case f3: return ResourceIds.f3;
            case f4: return ResourceIds.f4;
            case g: return ResourceIds.g;
            case G1: return ResourceIds.g_1;
            case G2: return ResourceIds.g_2;
            case g1: return ResourceIds.g1;
            case g2: return ResourceIds.g2;
            case g3: return ResourceIds.g3;
            case g4: return ResourceIds.g4;
            case diez_a: return ResourceIds.diez_a;
            case diez_A1: return ResourceIds.diez_a_1;
            case diez_A2: return ResourceIds.diez_a_2;
            case diez_A3: return ResourceIds.diez_a_3;
            case diez_a1: return ResourceIds.diez_a1;
            case diez_a2: return ResourceIds.diez_a2;
            case diez_a3: return ResourceIds.diez_a3;
            case diez_a4: return ResourceIds.diez_a4;
            case diez_c: return ResourceIds.diez_c;
            case diez_C1: return ResourceIds.diez_c_1;
            case diez_C2: return ResourceIds.diez_c_2;
            case diez_c1: return ResourceIds.diez_c1;
            case diez_c2: return ResourceIds.diez_c2;
            case diez_c3: return ResourceIds.diez_c3;
            case diez_c4: return ResourceIds.diez_c4;
            case diez_d: return ResourceIds.diez_d;
            case diez_D1: return ResourceIds.diez_d_1;
            case diez_D2: return ResourceIds.diez_d_2;
            case diez_d1: return ResourceIds.diez_d1;
            case diez_d2: return ResourceIds.diez_d2;
            case diez_d3: return ResourceIds.diez_d3;
            case diez_d4: return ResourceIds.diez_d4;
            case diez_f: return ResourceIds.diez_f;
            case diez_F1: return ResourceIds.diez_f_1;
            case diez_F2: return ResourceIds.diez_f_2;
            case diez_f1: return ResourceIds.diez_f1;
            case diez_f2: return ResourceIds.diez_f2;
            case diez_f3: return ResourceIds.diez_f3;
            case diez_f4: return ResourceIds.diez_f4;
            case diez_g: return ResourceIds.diez_g;
            case diez_G1: return ResourceIds.diez_g_1;
            case diez_G2:return ResourceIds.diez_g_2;
            case diez_g1: return ResourceIds.diez_g1;
            case diez_g2: return ResourceIds.diez_g2;
            case diez_g3: return ResourceIds.diez_g3;
            case diez_g4: return ResourceIds.diez_g4;
        }
        // Reached only for empty, U, V, T and S, the constants without a case. Callers read null
        // as "no sound" for that note.
        return null;
    }

    /**
     * Plays the chord that getCandidateIds picks, at half volume, through the activity's sound.
     */
    public void play(int pattern, int layoutIndex, int candidateSet) {
        // Each number gets its own playSound call, in chord order, so an empty result plays
        // nothing. App.getMainActivity() is called once per note, so the activity must be
        // reachable for the whole loop.
        for (int id : getCandidateIds(pattern, layoutIndex, candidateSet)) {
            App.getMainActivity().getSound().playSound(id, 0.5f, 1);
        }
    }

    // Picks a chord from defaultLayouts when candidateSet is 1, else from layouts, and returns
    // each note's id mapped through noteToSound.
    public int[] getCandidateIds(int pattern,int layoutIndex, int candidateSet) {
        Note[][] layoutPattern;
        // Any value other than 1, including 0 or a negative number, selects the full layouts
        // table.
        if (candidateSet == 1) {
            // The modulo wraps large indices: with 39 default layouts, layoutIndex 41 gives 41 %
            // 39 = 2, which is allLayouts[5]. A negative index leaves a negative remainder in Java
            // and throws ArrayIndexOutOfBoundsException.
            layoutPattern = defaultLayouts[layoutIndex % defaultLayouts.length];
        } else {
            // This applies the same wrap over 204 entries, so layoutIndex 210 selects layouts[210
            // % 204] = layouts[6].
            layoutPattern = layouts[layoutIndex % layouts.length];
        }
        // pattern wraps the same way: for a layout of 3 chords, pattern 7 selects chord 7 % 3 = 1.
        // A layout with no chords makes this a modulo by zero, which throws ArithmeticException.
        Note[] chord = layoutPattern[pattern % layoutPattern.length];
        ArrayList<Integer> ids = new ArrayList<>();
        // A null element in the chord throws NullPointerException inside codeToId.
        for (Note code : chord) {
            Integer id = codeToId(code);
            // Notes for which codeToId gives null (empty, U, V, T, S) add nothing to the result,
            // so a chord may come back shorter than its note count.
            if (id != null && id >= 0) {
                // For an id that was never put into noteToSound, this returns 0, not a negative
                // number. Such an id therefore passes the check below and is reported as index 0.
                int idx = noteToSound.get(id);
                // Only a negative value actually stored in noteToSound is dropped here.
                if (idx >= 0) {
                    ids.add(idx);
                }
            }
        }
        // A chord with no usable notes returns a zero-length array, never null, so callers such as
        // play can loop over the result without a check.
        if (ids.isEmpty()) return new int[0];
        int[] result = new int[ids.size()];
        // Each boxed Integer is unboxed into the primitive array, keeping chord order.
        for (int i = 0; i < ids.size(); i++) result[i] = ids.get(i);
        return result;
    }
}
