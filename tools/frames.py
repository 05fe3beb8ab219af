"""FrameData resource entries (pack entries 1, 2, 7 and 12) for tools/make_pak.py.

Layout, as FrameData reads it: a big-endian short frame count, then per frame 20 big-endian
shorts in this order (game2/Animator.java documents the same meaning):
   0 offsetX, 1 offsetY  source x/y of the frame's cell in the image
   2 dx, 3 dy            anchor: the cell pixel placed at the object's position (unmirrored)
   4 duration            ms the frame shows
   5 nextFrame           index of the next frame (a loop goes back; a frame naming itself holds)
   6 frameHeight         frame height
   7..18                 hit parts 0..3 as (x, y, r) in frame-local coordinates (Monster):
                         part 0 heart (circle of radius r), 1 lungs, 2 body, 3 neck
                         (squares of half-size r); all 0 for effects
  19 frameWidth          frame width (also the axis Monster mirrors the hit parts on)
Every value but offsetX/offsetY/duration is read back as a byte (-128..127).
Unmirrored frames face left (a deer walking left); the game mirrors them to face right.

Image sizes these entries assume (cells left to right, then top to bottom):
  image 38 (deer, entry 1): 448 x 144, a grid of 7 x 3 cells of 64 x 48; frames 0..20:
           walk 0-3, run 4-7, preattack 8-10 (trots off), attack 11-13 (bolts away),
           chase 14-17 (stands alert), killed 18-20 (falls, holds the last frame) -- Monster.setState.
           The deer's position is the top centre of its cell.
  image 35 (deer overlay, loaded with entry 1): not drawn by the frames; any size.
  image 62 (hit effect, entry 7):      64 x 16, 4 cells of 16 x 16, anchored at their centre.
  image 63 (kill hit effect, entry 12): 80 x 20, 4 cells of 20 x 20, anchored at their centre.
  image 64 (shot effect, entry 2):     64 x 16, 4 cells of 16 x 16, anchored at their centre.
Effects play once: the last frame goes back to frame 0 and SwitchItem hides itself.
"""
import struct

DEER_W, DEER_H, DEER_COLUMNS = 64, 48, 7

# (first frame, frame count, ms per frame, holds on its last frame) per deer state
DEER_SEQUENCES = [
    (0, 4, 150, False),   # walk
    (4, 4, 90, False),    # run
    (8, 3, 120, False),   # trot before bolting
    (11, 3, 70, False),   # bolt
    (14, 4, 200, False),  # alert
    (18, 3, 150, True),   # falling, then lying
]

# hit parts (x, y, r) of a standing deer facing left: heart, lungs, body, neck
# (Constants.partNames; Monster tries them in this order, so the body may overlap the lungs)
STANDING = [(24, 27, 4), (26, 20, 6), (38, 22, 11), (14, 13, 5)]
# the deer lying on its side (last falling frame)
LYING = [(24, 40, 3), (26, 38, 5), (36, 38, 8), (14, 38, 4)]


def frame(src_x, src_y, anchor_x, anchor_y, duration, next_frame, width, height, parts):
    values = [src_x, src_y, anchor_x, anchor_y, duration, next_frame, height]
    for x, y, r in parts:
        values += [x, y, r]
    values.append(width)
    return struct.pack(">20h", *values)


def deer_parts(index):
    if index >= 18:
        step = index - 18   # 0, 1, 2: halfway down at 1, lying at 2
        return [tuple(s + (l - s) * step // 2 for s, l in zip(standing, lying))
                for standing, lying in zip(STANDING, LYING)]
    lift = 0
    if 4 <= index <= 7 or 11 <= index <= 13:
        lift = -2 if index % 2 else 0   # running and bolting bounce
    elif index <= 3:
        lift = index % 2                # walking bobs
    elif 14 <= index <= 17:
        lift = -1                       # alert: neck and chest raised
    return [(x, y + lift, r) for x, y, r in parts_head_up(index)]


def parts_head_up(index):
    if 14 <= index <= 17:
        heart, lungs, body, (nx, ny, nr) = STANDING
        return [heart, lungs, body, (nx + 2, ny - 4, nr)]
    return STANDING


def deer():
    data = b""
    count = 0
    for first, length, duration, holds in DEER_SEQUENCES:
        for i in range(first, first + length):
            last = i == first + length - 1
            next_frame = (i if holds else first) if last else i + 1
            data += frame((i % DEER_COLUMNS) * DEER_W, (i // DEER_COLUMNS) * DEER_H, DEER_W // 2, 0,
                          duration, next_frame, DEER_W, DEER_H, deer_parts(i))
            count += 1
    return struct.pack(">h", count) + data


def effect(count, size, duration):
    data = b""
    for i in range(count):
        data += frame(i * size, 0, size // 2, size // 2, duration, (i + 1) % count, size, size, [(0, 0, 0)] * 4)
    return struct.pack(">h", count) + data


def entries():
    return {1: deer(), 2: effect(4, 16, 60), 7: effect(4, 16, 70), 12: effect(4, 20, 80)}


if __name__ == "__main__":
    for key, value in sorted(entries().items()):
        print(key, len(value), "bytes,", struct.unpack(">h", value[:2])[0], "frames")
